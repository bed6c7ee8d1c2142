/*
 * Tests the license key window end to end by starting it through main, queuing steps on its SWT
 * display, and checking what Create, View, Cancel and closing do to files in the working folder. A
 * class-wide setup writes one key pair to the key files the window reads. Each test goes through
 * run, which finds the window among the display's shells, hands it to the steps and disposes it
 * afterwards. Helpers read private fields by reflection, fire selection events directly, post key
 * and mouse events to answer message boxes, and turn System.exit into a SecurityException. A new
 * key file is found by comparing the folder's .pblic listing before and after Create, and is
 * decrypted with the public key into Properties.
 */
package com.zallavia.LicenseKey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Permission;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Properties;

import javax.crypto.Cipher;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives the real window through EncryptLicenseKey.main, in the working folder that the build
 * gives the tests (target/test-work, with a copy of resource/), where the program's Windows paths
 * are plain file names.
 */
public class EncryptLicenseKeyTest {

	/** The form's text fields, the property each is stored under, and a value that differs from the others'. */
	static final String[][] FORM = { { "cloudNameInputText", "cloudName", "acme" },
			{ "numberOfBackupUsersInputText", "noOfBackupUsersAllowed", "11" },
			{ "numberOfSyncUsersInputText", "noOfSyncUsersAllowed", "12" },
			{ "numberOfOdbUsersInputText", "noOfOdbBackupUsersAllowed", "13" },
			{ "numberOfExchangeUsersInputText", "noOfExchangeBackupUsersAllowed", "14" },
			{ "noOfMiniCloudsAllowedInputText", "noOfMiniCloudsAllowed", "15" },
			{ "noOfDevicesAllowedInputText", "noOfDevicesAllowed", "16" },
			{ "versioningEnabledInputText", "versioningEnabled", "17" },
			{ "cloudSizeAllowedInputText", "cloudSizeAllowed", "1,048,576" } };

	/** The tests' own key pair, made as stubs/MakeKeyPair.java makes it. */
	@BeforeClass
	public static void keyPair() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance(EncryptLicenseKey.ALGORITHM);
		// 4096 bits leaves one RSA block large enough for the whole properties file that key()
		// decrypts in a single doFinal.
		generator.initialize(4096);
		KeyPair pair = generator.generateKeyPair();
		// Each row pairs a file name with the key serialized into it, overwriting any pair left by
		// an earlier run.
		for (Object[] file : new Object[][] { { EncryptLicenseKey.PRIVATE_KEY_FILE, pair.getPrivate() },
				{ EncryptLicenseKey.PUBLIC_KEY_FILE, pair.getPublic() } }) {
			try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream((String) file[0]))) {
				out.writeObject(file[1]);
			}
		}
	}

	/**
	 * A test body, run on the UI thread with the open window; checked exceptions are allowed
	 * because run wraps them.
	 */
	interface Steps {
		void on(EncryptLicenseKey window) throws Exception;
	}

	/** Runs the program as it starts, with the steps queued on its display; then disposes the window so that main returns. */
	static void run(Steps steps) throws Exception {
		// The class creates its Display when it loads, so it is loaded before the display is taken.
		Class.forName(EncryptLicenseKey.class.getName());
		// The class has already created a display on this thread, so getDefault returns that one
		// instead of making a second.
		Display display = Display.getDefault();
		// Queued steps only run once main's event loop starts, by which time the window shell
		// exists.
		display.asyncExec(() -> {
			EncryptLicenseKey window = (EncryptLicenseKey) Arrays.stream(display.getShells())
					.filter(EncryptLicenseKey.class::isInstance).findFirst().get();
			try {
				steps.on(window);
			} catch (Exception e) {
				// An unchecked error leaves the event loop and main, so the step's failure reaches
				// the test.
				throw new AssertionError(e);
			} finally {
				// Disposing in finally ends main's loop even after a failed step.
				window.dispose();
			}
		});
		// Blocks in the event loop until the window is disposed; the queued steps run inside it.
		EncryptLicenseKey.main(new String[0]);
	}

	@SuppressWarnings("unchecked")
	static <T> T field(EncryptLicenseKey window, String name) throws ReflectiveOperationException {
		// getDeclaredField sees private fields declared on EncryptLicenseKey itself; a wrong name
		// throws NoSuchFieldException.
		Field field = EncryptLicenseKey.class.getDeclaredField(name);
		field.setAccessible(true);
		// The unchecked cast lets callers assign straight to Text or Button; a wrong type fails at
		// the caller's assignment.
		return (T) field.get(window);
	}

	static void click(Widget widget) {
		// Listeners run at once on this thread, so a dialog they open blocks here until something
		// answers it.
		widget.notifyListeners(SWT.Selection, new Event());
	}

	static void pump(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// Must run on the UI thread, where getCurrent is non-null; when no event waits it
			// sleeps 10 ms rather than spin.
			if (!Display.getCurrent().readAndDispatch()) {
				Thread.sleep(10);
			}
		}
	}

	static Event event(int type) {
		Event event = new Event();
		event.type = type;
		// Button 1 is the left button, used by the mouse events; key events ignore it.
		event.button = 1;
		return event;
	}

	static List<Event> returnKey() {
		List<Event> events = Arrays.asList(event(SWT.KeyDown), event(SWT.KeyUp));
		// Both the press and the release carry Return.
		events.forEach(event -> event.keyCode = SWT.CR);
		return events;
	}

	/** A click on the right-hand button (Yes) of a message box, which opens centred on the window. */
	static List<Event> yes(Shell window) {
		Rectangle bounds = window.getBounds();
		Event move = event(SWT.MouseMove);
		// Bounds are in display coordinates, as post expects; 100 right and 40 down from the
		// window's centre is taken to hit Yes, so a box of another size would miss it.
		move.x = bounds.x + bounds.width / 2 + 100;
		move.y = bounds.y + bounds.height / 2 + 40;
		return Arrays.asList(move, event(SWT.MouseDown), event(SWT.MouseUp));
	}

	/** Runs the action, answering the native dialog it opens with the events (Return by default); tells whether one opened. */
	static boolean answered(Runnable action, List<Event> answer) {
		Display display = Display.getCurrent();
		// A one-element array lets the lambda record that the timer fired.
		boolean[] opened = { false };
		Runnable post = () -> {
			opened[0] = true;
			answer.forEach(display::post);
		};
		// After one second the action's dialog is open and its nested loop runs this timer, so the
		// posted events reach the dialog.
		display.timerExec(1000, post);
		action.run();
		// A time of -1 cancels the timer when the action returned without a dialog, so no stray
		// events are posted later and opened stays false.
		display.timerExec(-1, post);
		return opened[0];
	}

	static boolean answered(Runnable action) {
		return answered(action, returnKey());
	}

	/** Runs the action with System.exit refused; returns how the exit was refused, or null when none was asked. */
	static String exitRefused(Runnable action) {
		// The empty checkPermission allows everything else, including removing this manager later;
		// only exit is refused.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission permission) {
			}

			public void checkExit(int status) {
				// The message records the status, so System.exit(0) gives "exit 0".
				throw new SecurityException("exit " + status);
			}
		});
		try {
			action.run();
			return null;
		} catch (SecurityException e) {
			// The exception thrown inside a listener travels back up through click to here.
			return e.getMessage();
		} finally {
			// Removed in finally so later tests run without it.
			System.setSecurityManager(null);
		}
	}

	/** Fills every field of the form; the search and ClamAV combos say Disabled, SQL Server Enabled. */
	static void fill(EncryptLicenseKey window) throws Exception {
		for (String[] field : FORM) {
			((Text) field(window, field[0])).setText(field[2]);
		}
		// Index 1 is Disabled and index 0 Enabled; a key made after this stores 0, 1 and 0 for the
		// three combos.
		window.contentSearchCombo.select(1);
		window.sqlLicensecombo.select(0);
		window.clamAVLicensecombo.select(1);
		// Creates or empties the plain file at licensekeyPath before Create writes it.
		write(window.licensekeyPath, "");
	}

	static void write(String path, String text) throws IOException {
		Files.write(Paths.get(path), text.getBytes());
	}

	static List<File> keyFiles() {
		// Only names ending in .pblic, the key files Create writes, are listed.
		return Arrays.asList(new File(".").listFiles((folder, name) -> name.endsWith(".pblic")));
	}

	/** Clicks Create, answers its Success message and returns the key file it wrote. */
	static File create(EncryptLicenseKey window) {
		List<File> before = keyFiles();
		// The click must open a message box, which Return then answers.
		assertTrue(answered(() -> click(window.btnForSave)));
		List<File> made = new ArrayList<>(keyFiles());
		made.removeAll(before);
		// Exactly one new file is expected, so a Create that writes none or two fails here.
		assertEquals(1, made.size());
		return made.get(0);
	}

	static Properties properties(byte[] bytes) throws IOException {
		Properties properties = new Properties();
		properties.load(new ByteArrayInputStream(bytes));
		return properties;
	}

	/** The properties in a key file, decrypted with the public key. */
	static Properties key(File file) throws Exception {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(EncryptLicenseKey.PUBLIC_KEY_FILE))) {
			Cipher cipher = Cipher.getInstance(EncryptLicenseKey.ALGORITHM);
			// The key is decrypted with the public key, read from the file keyPair wrote.
			cipher.init(Cipher.DECRYPT_MODE, (PublicKey) in.readObject());
			// The whole file is decrypted as one block, so it must be a single block made with the
			// matching private key.
			return properties(cipher.doFinal(Files.readAllBytes(file.toPath())));
		}
	}

	@Test
	public void startOpensTheForm() throws Exception {
		run(window -> {
			assertTrue(window.isVisible());
			assertEquals("LicenseKey Encryption", window.getText());
			// The user count is fixed at 500000 and cannot be edited.
			Text users = field(window, "numberOfUsersInputText");
			assertEquals("500000", users.getText());
			assertFalse(users.getEnabled());
			assertTrue(window.btnForSave.isVisible());
		});
	}

	@Test
	public void createEncryptsTheFormBlanksThePlainFileAndCreatesAgain() throws Exception {
		run(window -> {
			fill(window);
			Button perpetual = field(window, "perpetualButton");
			perpetual.setSelection(true);
			// setSelection fires no event, so the click runs the Perpetual listener, which
			// disables the date button.
			click(perpetual);
			assertFalse(((Button) field(window, "calender")).getEnabled());
			long before = System.currentTimeMillis();
			File file = create(window);
			Properties key = key(file);
			// The file name begins with a folder path, the cloud name and the creation time, kept
			// literally as a name in the working folder.
			assertTrue(file.getName().startsWith("C:\\LicenseKey Encryption\\acme_" + key.getProperty("creationDate")));
			assertTrue(Long.parseLong(key.getProperty("creationDate")) >= before);
			for (String[] field : FORM) {
				// Commas are dropped, so "1,048,576" is stored as "1048576".
				assertEquals(field[1], field[2].replace(",", ""), key.getProperty(field[1]));
			}
			assertEquals("500000", key.getProperty("noOfUsersAllowed"));
			assertEquals("3471273000000", key.getProperty("validityPeriod"));
			assertEquals("0", key.getProperty("contentSearchEnabled"));
			assertEquals("1", key.getProperty("sqlLicenseAllowed"));
			assertEquals("0", key.getProperty("ClamAVLicenseAllowed"));

			// The plain file keeps every key of the encrypted one, each with an empty value.
			Properties plain = properties(Files.readAllBytes(Paths.get(window.licensekeyPath)));
			assertEquals(key.keySet(), plain.keySet());
			plain.values().forEach(value -> assertEquals("", value));

			// The save display timer runs every second; Create must stay usable after it.
			pump(1500);
			assertTrue(window.btnForSave.getEnabled());
			assertEquals("Create", window.btnForSave.getText());
			// A second key can be made from the same window.
			fill(window);
			create(window);
		});
	}

	@Test
	public void createRefusesEmptyInputs() throws Exception {
		run(window -> {
			List<File> before = keyFiles();
			fill(window);
			((Text) field(window, "numberOfExchangeUsersInputText")).setText("");
			Button perpetual = field(window, "perpetualButton");
			perpetual.setSelection(true);
			// An empty Exchange field is refused even with Perpetual set.
			assertTrue(answered(() -> click(window.btnForSave)));
			// every field filled, but neither a date nor Perpetual
			fill(window);
			perpetual.setSelection(false);
			assertTrue(answered(() -> click(window.btnForSave)));
			// Neither refusal wrote a key file.
			assertEquals(before, keyFiles());
		});
	}

	@Test
	public void validityDateFromTheDialogIsStored() throws Exception {
		run(window -> {
			// The click returns with the date dialog open, so it is found among the window's child
			// shells.
			click(field(window, "calender"));
			Shell dialog = Arrays.stream(window.getShells()).filter(shell -> shell.getText().equals("Select Date"))
					.findFirst().get();
			((DateTime) dialog.getChildren()[0]).setDate(2031, 2, 5);
			((DateTime) dialog.getChildren()[1]).setTime(14, 7, 0);
			// Months count from 0, so 2 is March, matching "Mar 05" and the GregorianCalendar
			// below.
			click(dialog.getDefaultButton());
			// Lets the dialog close and the label update.
			pump(200);
			assertTrue(dialog.isDisposed());
			assertEquals("Mar 05, 2031 14:07", ((Text) field(window, "labelForDate")).getText());
			fill(window);
			Properties key = key(create(window));
			assertEquals(String.valueOf(new GregorianCalendar(2031, 2, 5, 14, 7).getTimeInMillis()),
					key.getProperty("validityPeriod"));
		});
	}

	@Test
	public void viewShowsEachKeyReadOnly() throws Exception {
		long validity = 1924000000000L;
		File[] keys = new File[2];
		run(window -> {
			fill(window);
			// Setting the expiry directly skips the date dialog.
			window.expirationTime = validity;
			keys[0] = create(window);
			((Button) field(window, "perpetualButton")).setSelection(true);
			keys[1] = create(window);
		});
		// A second start opens a new window, so View reads keys this window did not make.
		run(window -> {
			Text path = field(window, "selectedFileText");
			Button perpetual = field(window, "perpetualButton");
			path.setText(keys[0].getPath());
			click(window.btnForView);
			for (String[] field : FORM) {
				Text text = field(window, field[0]);
				// The cloud size shows "1,048,576" with its commas again, though it is stored
				// without them.
				assertEquals(field[1], field[2], text.getText());
				assertFalse(text.isEnabled());
			}
			assertEquals(1, window.contentSearchCombo.getSelectionIndex());
			assertEquals(0, window.sqlLicensecombo.getSelectionIndex());
			assertEquals(1, window.clamAVLicensecombo.getSelectionIndex());
			assertFalse(perpetual.getSelection());
			// Viewing shows the date in Date.toString form, not the dialog's format.
			assertEquals(new Date(validity).toString(), ((Text) field(window, "labelForDate")).getText());
			Text creation = field(window, "creationDateInputText");
			assertTrue(creation.isVisible());
			assertEquals(new Date(Long.parseLong(key(keys[0]).getProperty("creationDate"))).toString(),
					creation.getText());
			// Create stays disabled while a key is viewed.
			assertFalse(window.btnForSave.getEnabled());

			path.setText(keys[1].getPath());
			click(window.btnForView);
			assertTrue(perpetual.getSelection());
		});
	}

	@Test
	public void viewReportsMissingAndInvalidFiles() throws Exception {
		run(window -> {
			Text path = field(window, "selectedFileText");
			// An empty path and a missing file each open a message.
			assertTrue(answered(() -> click(window.btnForView)));
			path.setText("missing.pblic");
			assertTrue(answered(() -> click(window.btnForView)));
			assertTrue(window.btnForSave.getEnabled());

			File invalid = new File("invalid.pblic");
			write(invalid.getPath(), "not a key");
			write(window.decFilePath, "cloudName=stale");
			path.setText(invalid.getPath());
			assertTrue(answered(() -> click(window.btnForView)));
			// A file that fails to decrypt removes the decrypted file and leaves the form blank.
			assertFalse(new File(window.decFilePath).exists());
			assertEquals("", ((Text) field(window, "cloudNameInputText")).getText());
			// Deleted so it does not turn up in later key listings.
			invalid.delete();
		});
	}

	@Test
	public void cancelDeletesTheDecryptedFileAndExits() throws Exception {
		run(window -> {
			write(window.decFilePath, "cloudName=acme");
			Button cancel = field(window, "btnForClose");
			// Cancel deletes the decrypted file before asking to exit with 0.
			assertEquals("exit 0", exitRefused(() -> click(cancel)));
			assertFalse(new File(window.decFilePath).exists());
		});
	}

	@Test
	public void closingAsksForConfirmation() throws Exception {
		run(window -> {
			// Return picks the box's default answer, which keeps the window open.
			assertTrue(answered(window::close));
			assertFalse(window.isDisposed());

			write(window.decFilePath, "cloudName=acme");
			// Yes goes on to delete the decrypted file and exit with 0.
			assertEquals("exit 0", exitRefused(() -> answered(window::close, yes(window))));
			assertFalse(new File(window.decFilePath).exists());
		});
	}

	@Test
	public void numberFieldsTakeDigitsOnlyAndCloudSizeCommas() throws Exception {
		run(window -> {
			// The cloud name is free text, so it is skipped.
			for (String[] field : Arrays.copyOfRange(FORM, 1, FORM.length)) {
				Text text = field(window, field[0]);
				String kept = field[0].startsWith("cloudSize") ? "1,2" : "";
				text.setText("1,2");
				// "7x" is refused by every number field, so what stays is the earlier "1,2", kept
				// only by cloud size.
				text.setText("7x");
				assertEquals(field[0], kept, text.getText());
			}
		});
	}
}
