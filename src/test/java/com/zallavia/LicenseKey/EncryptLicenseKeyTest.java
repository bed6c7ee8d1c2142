package com.zallavia.LicenseKey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * Drives the real window through EncryptLicenseKey.main, in the working folder that the build
 * gives the tests (target/test-work, with a copy of resource/), where the program's Windows paths
 * are plain file names.
 */
public class EncryptLicenseKeyTest {

	/** Runs the program as it starts, with the steps queued on its display; then disposes the window so that main returns. */
	static void run(Consumer<EncryptLicenseKey> steps) throws Exception {
		// The class creates its Display when it loads, so it is loaded before the display is taken.
		Class.forName(EncryptLicenseKey.class.getName());
		Display display = Display.getDefault();
		display.asyncExec(() -> {
			EncryptLicenseKey window = (EncryptLicenseKey) Arrays.stream(display.getShells())
					.filter(EncryptLicenseKey.class::isInstance).findFirst().get();
			try {
				steps.accept(window);
			} finally {
				window.dispose();
			}
		});
		EncryptLicenseKey.main(new String[0]);
	}

	@SuppressWarnings("unchecked")
	static <T> T field(EncryptLicenseKey window, String name) {
		try {
			Field field = EncryptLicenseKey.class.getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(window);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void startOpensTheForm() throws Exception {
		run(window -> {
			assertTrue(window.isVisible());
			assertEquals("LicenseKey Encryption", window.getText());
			Text users = field(window, "numberOfUsersInputText");
			assertEquals("500000", users.getText());
			assertFalse(users.getEnabled());
			assertTrue(window.btnForSave.isVisible());
		});
	}

}
