/*
 * Builds an SWT window that creates and inspects RSA-encrypted license key files. On Create, the
 * form values are checked and written as properties to the plain-text file at licensekeyPath. That
 * file's bytes are then encrypted with the serialized private key and saved as a .pblic file named
 * after the cloud name and creation time, after which the properties are blanked. On View,
 * decryptFile reads the serialized public key and hands it to decrypt, which writes the plaintext
 * to decFilePath; the handler then loads that file as properties, fills the form and disables
 * editing. main must construct the window, start the one-second save display timer and then call
 * openShell, which runs the event loop until the shell is disposed.
 */
package com.zallavia.LicenseKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.Cipher;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class EncryptLicenseKey extends Shell {

	/** file separator of the running platform. */
	public final String FILE_SEPARATOR = System.getProperty("file.separator");

	/**
	 * MINIMUM_WIDTH represents minimum width of the window.
	 */
	private final int MINIMUM_WIDTH = 350;

	/**
	 * MINIMUM_HEIGHT represents minimum height of the window.
	 */
	private final int MINIMUM_HEIGHT = 300;

	/**
	 * MAXIMUM_WIDTH represents maximum width of the window.
	 */
	private final int MAXIMUM_WIDTH = 650;

	/**
	 * cloudNameLabel represents the cloud name label.
	 */
	private Label cloudNameLabel = null;

	/**
	 * cloudNameInputText represents the cloud name text box.
	 */
	private Text cloudNameInputText = null;

	/**
	 * numberOfUsersLabel represents the label for the number of users.
	 */
	private Label numberOfUsersLabel = null;

	/**
	 * numberOfUsersInputText represents the text box for the number of users.
	 */
	private Text numberOfUsersInputText = null;

	/**
	 * Label and digit-only text box for the backup user count, stored under
	 * noOfBackupUsersAllowed.
	 */
	private Label numberOfBackupUsersLabel = null;
	private Text numberOfBackupUsersInputText = null;

	/**
	 * Label and digit-only text box for the OneDrive user count, stored under
	 * noOfOdbBackupUsersAllowed.
	 */
	private Label numberOfOdbUsersLabel = null;
	private Text numberOfOdbUsersInputText = null;

	/**
	 * Label and digit-only text box for the Exchange user count, stored under
	 * noOfExchangeBackupUsersAllowed.
	 */
	private Label numberOfExchangeUsersLabel = null;
	private Text numberOfExchangeUsersInputText = null;

	/** The numberOfSyncUsersLabel represents the label for the number of sync users */
	private Label numberOfSyncUsersLabel = null;

	/** The numberOfSyncUsersInputText represents the text box for the number of sync users */
	private Text numberOfSyncUsersInputText = null;

	/** The expirationDateLabel represents the label for the validity period */
	private Label expirationDateLabel = null;

	/**
	 * perpetualLabel1 represents the spacer label in the validity row.
	 */
	private Label perpetualLabel1 = null;

	/**
	 * perpetualButton represents the checkbox marking the license as perpetual.
	 */
	private Button perpetualButton = null;

	/**
	 * btnForClose represents the cancel button that exits the application.
	 */
	private Button btnForClose = null;

	/**
	 * The loadingStatus of type boolean is toggled while the save display is
	 * updated.
	 */
	private boolean loadingStatus = true;

	/**
	 * The saveMode of type int holds the state of the save button; it is 2
	 * while a license key is being created.
	 */
	private int saveMode = 1;

	/**
	 * Label and digit-only text box for the mini cloud count, stored under noOfMiniCloudsAllowed.
	 */
	private Label noOfMiniCloudsAllowedLabel = null;
	private Text noOfMiniCloudsAllowedInputText = null;

	/**
	 * Label and digit-only text box for the device count, stored under noOfDevicesAllowed.
	 */
	private Label noOfDevicesAllowedLabel = null;
	private Text noOfDevicesAllowedInputText = null;

	/**
	 * Label and text box for the cloud size in GB; unlike the other counts it also accepts commas,
	 * which Create strips before saving.
	 */
	private Label cloudSizeAllowedLabel = null;
	private Text cloudSizeAllowedInputText = null;

	/**
	 * Label and digit-only text box whose value is saved as versioningEnabled, so the property
	 * holds a number rather than a flag.
	 */
	private Label versioningEnabledLabel = null;
	private Text versioningEnabledInputText = null;

	/**
	 * Label beside contentSearchCombo; the combo's choice is saved as "1" or "0" under
	 * contentSearchEnabled.
	 */
	private Label contentSearchEnabledLabel = null;

	/**
	 * Label beside sqlLicensecombo; View hides both when the loaded file has no usable
	 * sqlLicenseAllowed value.
	 */
	private Label sqlLicenseEnabledLabel = null;

	/**
	 * Label beside clamAVLicensecombo; View hides both when the loaded file has no usable
	 * ClamAVLicenseAllowed value.
	 */
	private Label clamAVLicenseEnabledLabel = null;

	/**
	 * Read-only creation date row, kept hidden until View fills it from the decrypted creationDate
	 * property.
	 */
	private Label creationDateLabel = null;
	private Text creationDateInputText = null;

	/** The btnForSave represents the create button. */
	Button btnForSave;

	/** The btnForView represents the view button. */
	Button btnForView;

	/**
	 * btnForSelectFile represents the button for selecting the license key
	 * file to view.
	 */
	Button btnForSelectFile;

	/**
	 * selectedFileText represents the text box showing the selected license key file
	 * path.
	 */
	private Text selectedFileText = null;
	/**
	 * saveDisplayTimerTask represents the TimerTask that periodically updates the
	 * save display.
	 */
	private TimerTask saveDisplayTimerTask = null;

	/**
	 * saveDisplayTimer represents the Timer that schedules the save display
	 * update.
	 */
	private Timer saveDisplayTimer = null;

	String reponseForPing;
	/** attrThread represents attribute thread. */
	private Thread attrThread = null;

	String paraCloudUrl;
	/** The calender represents the button for selecting the date. */
	private static Button calender;

	String IpAddress;
	String userName;
	Shell Shellclose;
	String password;
	/** The closeConfirmationText represents the close confirmation message. */
	private String closeConfirmationText = "Are you sure you want to Close the window?";

	/**
	 * whether the date picker dialog is open
	 **/
	private boolean dialogAlive = false;

	/** The ImageData represents the calender image. */
	ImageData calenderImageData = new ImageData(
			"resource" + FILE_SEPARATOR + "Calender.png");

	/** The display represents the display reference. */
	private static Display display = new Display();
	/** The dialog represents the shell for calendar. */
	private static Shell dialog;

	/** The date represents the date. */
	private Date date = null;
	/** The labelForDate represents the text showing the selected date. */
	private Text labelForDate;
	/** The expirationTime represents the selected expiry time in milliseconds. */
	long expirationTime;
	/**
	 * bundle variable of type ResourceBundle for internationalization.
	 */
	private ResourceBundle bundle = null;

	/**
	 * Declaring an object for a file input stream.
	 */
	FileInputStream fis = null;
	/**
	 * RSA algorithm constant.
	 */
	public static final String ALGORITHM = "RSA";
	/**
	 * licensekey path where data will be stored as plain text
	 */
	/* SET THE FOLLOING PATH ACCORDING TO SYSTEM CONFIGURATION */
	String licensekeyPath = "C:\\LicenseKey Encryption\\LicenseKey.txt";

	/**
	 * path of the generated license key file
	 */
	String licensekeyOutputPath;
	/**
	 * private key path
	 */
	public static final String PRIVATE_KEY_FILE = "C:\\LicenseKey Encryption\\parablu.key";

	/**
	 * public key path
	 */
	public static final String PUBLIC_KEY_FILE = "C:\\LicenseKey Encryption\\parablu_public.key";

	/**
	 * Decrypted file path
	 */

	String decFilePath = "C:\\LicenseKey Encryption\\DecryptedLicenseKey";

	/**
	 * Path of the .pblic file to decrypt; the View handler sets it from selectedFileText before
	 * calling decryptFile, which reads this field rather than taking a parameter.
	 */
	String encryptedFile;

	/**
	 * Choices shared by the three combos. Index 0 stands for "1" and index 1 for "0" in both
	 * directions: Create compares the combo text with "Enabled", and View selects index 0 for "1".
	 */
	String[] ITEMS = new String[] { "Enabled", "Disabled" };
	/**
	 * Read-only combos, so getText always returns one of ITEMS and Create's Enabled/Disabled
	 * mapping covers every case.
	 */
	Combo contentSearchCombo;
	Combo sqlLicensecombo;
	Combo clamAVLicensecombo;

	/**
	 * Constructor Class.
	 * 
	 * @param shell
	 *            Shell instance
	 * @throws Exception
	 * 
	 */
	public EncryptLicenseKey(Shell shell) throws Exception {
		// Modal, closable, titled and minimizable child of the given shell; the 300x300 size is
		// replaced later when openShell packs the window.
		super(shell, SWT.APPLICATION_MODAL | SWT.CLOSE | SWT.TITLE | SWT.MIN);
		setLocation(shell.getLocation());
		getShell().setSize(300, 300);
		disableEscapeKey();
	}

	/**
	 * Constructor with parent shell and style.
	 * 
	 * @param parent
	 * @param style
	 * 
	 */
	public EncryptLicenseKey(Shell parent, int style) throws Exception {
		// Caller chooses the style bits; the window starts at the parent's position.
		super(parent, style);
		setLocation(parent.getLocation());
		disableEscapeKey();
	}

	/**
	 * Used by main: a top-level shell with close and minimize buttons on the thread's display,
	 * which is the static display created when the class loads.
	 */
	public EncryptLicenseKey() throws Exception {
		super(SWT.CLOSE | SWT.MIN);
		// Offsets the top-left corner by 150 so that a window about 300 pixels wide sits near the
		// centre; on a 1920 by 1080 client area this gives (810, 390).
		int xAxisLocation = (getShell().getDisplay().getClientArea().width / 2) - 150;
		int yAxisLocation = (getShell().getDisplay().getClientArea().height / 2) - 150;
		getShell().setLocation(xAxisLocation, yAxisLocation);
		disableEscapeKey();
	}

	/**
	 * Method to launch the dialog.
	 * 
	 * @throws Exception
	 */
	public void openShell() throws Exception {
		// Builds every widget, wires the handlers and then blocks in the event loop; it returns
		// only after the shell is disposed.
		Shell shell = getShell();
		GridLayout shellGridLayout = new GridLayout();
		GridData shellGridData = new GridData();
		shellGridLayout.marginLeft = 0;
		shellGridLayout.marginTop = 0;
		shellGridLayout.marginBottom = 0;
		shellGridLayout.horizontalSpacing = 0;
		shellGridLayout.verticalSpacing = 0;
		shellGridLayout.marginRight = 0;
		shellGridLayout.marginWidth = 0;
		shellGridLayout.marginHeight = 0;
		// The icon is loaded from a "resource" folder relative to the working directory, so the
		// program has to start from the folder that contains it.
		ImageData registrationImageData = new ImageData(
				"resource" + FILE_SEPARATOR + "ZallaVia_3_New.png");
		Image registrationImage = new Image(shell.getDisplay(),
				registrationImageData.scaledTo(72, 72));
		shell.setSize(shell.getSize());
		shell.setImage(registrationImage);
		shell.setText("LicenseKey Encryption");
		// The FillLayout is replaced by the zero-margin grid layout a few lines below; the later
		// setLayout is the one in effect.
		shell.setLayout(new FillLayout());
		int xAxisLocation = (shell.getDisplay().getClientArea().width / 2) - 150;
		int yAxisLocation = (shell.getDisplay().getClientArea().height / 2) - 150;
		shell.setLocation(xAxisLocation, yAxisLocation);
		shell.setBackgroundMode(SWT.INHERIT_DEFAULT);
		shell.setLayout(shellGridLayout);
		shell.setLayoutData(shellGridData);

		// These sizes are provisional: shell.pack() near the end of this method resizes the window
		// to fit its contents.
		shell.setMinimumSize(200, 235);

		shell.setMaximized(false);
		shell.setSize(200, 235);

		// Size hints for the one GridData instance shared by most text boxes below, so changing it
		// resizes all of them together.
		int textBoxHeight = 15;
		int textBoxWidth = 150;

		GridLayout registrationPanelGridLayout = new GridLayout();
		GridLayout registrationInputPanelGridLayoutForUserInputs = new GridLayout();

		GridData registrationPanelGridData = new GridData(
				GridData.FILL_BOTH);

		registrationPanelGridLayout.marginLeft = 10;
		registrationPanelGridLayout.marginRight = 0;
		registrationPanelGridLayout.numColumns = 1;
		registrationPanelGridLayout.marginTop = 0;

		registrationInputPanelGridLayoutForUserInputs.numColumns = 2;
		registrationInputPanelGridLayoutForUserInputs.makeColumnsEqualWidth = false;

		registrationInputPanelGridLayoutForUserInputs.marginLeft = 0;
		registrationInputPanelGridLayoutForUserInputs.verticalSpacing = 15;
		registrationInputPanelGridLayoutForUserInputs.marginHeight = 4;
		registrationInputPanelGridLayoutForUserInputs.horizontalSpacing = 60;
		registrationInputPanelGridLayoutForUserInputs.marginTop = 0;

		final Composite registrationPanel = new Composite(shell, SWT.NONE);
		registrationPanel.setLayoutData(new GridData(GridData.FILL_BOTH));
		registrationPanel.setLayout(registrationPanelGridLayout);

		// The FILL_BOTH data set above is replaced here by another FILL_BOTH data that also
		// carries the minimum size.
		registrationPanelGridData.minimumWidth = MINIMUM_WIDTH;
		registrationPanelGridData.minimumHeight = MINIMUM_HEIGHT;
		registrationPanel.setLayoutData(registrationPanelGridData);

		Composite compositeForTest = new Composite(registrationPanel, SWT.LEFT);
		GridLayout textLayout = new GridLayout();
		textLayout.numColumns = 1;
		compositeForTest.setLayout(textLayout);

		/** license key details group initialization */
		Group registrationPanelForCloudAndUserInputs = new Group(
				registrationPanel, SWT.SHADOW_IN);
		registrationPanelForCloudAndUserInputs.setText("LicenseKey Details");
		GridLayout registrationPanelForCloudAndUserInputsGridLayout = new GridLayout();
		registrationPanelForCloudAndUserInputsGridLayout.marginLeft = 0;
		registrationPanelForCloudAndUserInputsGridLayout.marginWidth = 0;
		registrationPanelForCloudAndUserInputsGridLayout.marginRight = 0;
		registrationPanelForCloudAndUserInputsGridLayout.marginTop = 0;
		registrationPanelForCloudAndUserInputs
				.setLayout(registrationPanelForCloudAndUserInputsGridLayout);

		Composite compositeForUserDeatils = new Composite(
				registrationPanelForCloudAndUserInputs, SWT.LEFT);
		GridLayout UserDeatilsLayout = new GridLayout();

		// Four columns give two label and text pairs per row, so the order in which the widgets
		// are created decides where they appear.
		UserDeatilsLayout.numColumns = 4;
		UserDeatilsLayout.makeColumnsEqualWidth = false;
		UserDeatilsLayout.marginTop = 0;
		UserDeatilsLayout.horizontalSpacing = 10;
		UserDeatilsLayout.marginRight = 10;
		UserDeatilsLayout.verticalSpacing = 15;
		compositeForUserDeatils.setLayout(UserDeatilsLayout);

		cloudNameLabel = new Label(compositeForUserDeatils, SWT.SHADOW_IN);
		cloudNameLabel.setText("Cloud Name ");
		cloudNameLabel.setToolTipText("");

		cloudNameInputText = new Text(compositeForUserDeatils, SWT.BORDER);
		cloudNameInputText.setTextLimit(320);

		GridData textBoxGridData = new GridData();
		textBoxGridData.heightHint = textBoxHeight;
		textBoxGridData.widthHint = textBoxWidth;
		cloudNameInputText.setLayoutData(textBoxGridData);

		numberOfUsersLabel = new Label(compositeForUserDeatils, SWT.SHADOW_IN);
		numberOfUsersLabel.setText("Number of Users ");
		numberOfUsersLabel.setToolTipText("");

		numberOfUsersInputText = new Text(compositeForUserDeatils, SWT.BORDER
				| SWT.BOLD);
		numberOfUsersInputText.setLayoutData(textBoxGridData);
		// The user count is fixed at 500000 and disabled for editing, but Create still reads it
		// and View overwrites it from the file.
		numberOfUsersInputText.setText("500000");
		numberOfUsersInputText.setEnabled(false);

		// Verify fires before text is inserted or pasted. Any non-digit in the incoming text
		// cancels the whole change, so pasting "12a" inserts nothing. Deletions carry empty text
		// and always pass.
		numberOfUsersInputText.addListener(SWT.Verify, new Listener() {
			public void handleEvent(Event e) {
				String string = e.text;
				char[] chars = new char[string.length()];
				string.getChars(0, chars.length, chars, 0);
				for (int i = 0; i < chars.length; i++) {
					if (!('0' <= chars[i] && chars[i] <= '9')) {
						e.doit = false;
						return;
					}
				}
			}
		});

		numberOfBackupUsersLabel = new Label(compositeForUserDeatils,
				SWT.SHADOW_IN);
		numberOfBackupUsersLabel.setText("Number of Backup Users");
		numberOfBackupUsersLabel.setToolTipText("");

		numberOfBackupUsersInputText = new Text(compositeForUserDeatils,
				SWT.BORDER);
		numberOfBackupUsersInputText.setLayoutData(textBoxGridData);

		// Same digit-only rule as the user count box: a change is kept only if every inserted
		// character is 0 to 9.
		numberOfBackupUsersInputText.addListener(SWT.Verify, new Listener() {
			public void handleEvent(Event e) {
				String string = e.text;
				char[] chars = new char[string.length()];
				string.getChars(0, chars.length, chars, 0);
				for (int i = 0; i < chars.length; i++) {
					if (!('0' <= chars[i] && chars[i] <= '9')) {
						e.doit = false;
						return;
					}
				}
			}
		});
		numberOfSyncUsersLabel = new Label(compositeForUserDeatils,
				SWT.SHADOW_IN);
		numberOfSyncUsersLabel.setText("Number of Sync Users");

		numberOfSyncUsersInputText = new Text(compositeForUserDeatils,
				SWT.BORDER);
		numberOfSyncUsersInputText.setLayoutData(textBoxGridData);

		// Digit-only filter for the sync user count, identical to the one above.
		numberOfSyncUsersInputText.addListener(SWT.Verify, new Listener() {
			public void handleEvent(Event e) {
				String string = e.text;
				char[] chars = new char[string.length()];
				string.getChars(0, chars.length, chars, 0);
				for (int i = 0; i < chars.length; i++) {
					if (!('0' <= chars[i] && chars[i] <= '9')) {
						e.doit = false;
						return;
					}
				}
			}
		});

		numberOfOdbUsersLabel = new Label(compositeForUserDeatils, SWT.SHADOW_IN);
		numberOfOdbUsersLabel.setText("Number of OneDrive Users");

		numberOfOdbUsersInputText = new Text(compositeForUserDeatils,
				SWT.BORDER);
		numberOfOdbUsersInputText.setLayoutData(textBoxGridData);

		// Digit-only filter for the OneDrive user count.
		numberOfOdbUsersInputText.addListener(SWT.Verify, new Listener() {
			public void handleEvent(Event e) {
				String string = e.text;
				char[] chars = new char[string.length()];
				string.getChars(0, chars.length, chars, 0);
				for (int i = 0; i < chars.length; i++) {
					if (!('0' <= chars[i] && chars[i] <= '9')) {
						e.doit = false;
						return;
					}
				}
			}
		});

		numberOfExchangeUsersLabel = new Label(compositeForUserDeatils,
				SWT.SHADOW_IN);
		numberOfExchangeUsersLabel.setText("Number of Exchange users");

		numberOfExchangeUsersInputText = new Text(compositeForUserDeatils,
				SWT.BORDER);
		numberOfExchangeUsersInputText.setLayoutData(textBoxGridData);
		// Digit-only filter for the Exchange user count.
		numberOfExchangeUsersInputText.addListener(SWT.Verify, new Listener() {
			public void handleEvent(Event e) {
				String string = e.text;
				char[] chars = new char[string.length()];
				string.getChars(0, chars.length, chars, 0);
				for (int i = 0; i < chars.length; i++) {
					if (!('0' <= chars[i] && chars[i] <= '9')) {
						e.doit = false;
						return;
					}
				}
			}
		});

		noOfMiniCloudsAllowedLabel = new Label(compositeForUserDeatils,
				SWT.SHADOW_IN);
		noOfMiniCloudsAllowedLabel.setText("Number of Mini clouds");
		noOfMiniCloudsAllowedLabel.setToolTipText("");

		noOfMiniCloudsAllowedInputText = new Text(compositeForUserDeatils,
				SWT.BORDER);
		noOfMiniCloudsAllowedInputText.setLayoutData(textBoxGridData);
		// Digit-only filter for the mini cloud count.
		noOfMiniCloudsAllowedInputText.addListener(SWT.Verify, new Listener() {
			public void handleEvent(Event e) {
				String string = e.text;
				char[] chars = new char[string.length()];
				string.getChars(0, chars.length, chars, 0);
				for (int i = 0; i < chars.length; i++) {
					if (!('0' <= chars[i] && chars[i] <= '9')) {
						e.doit = false;
						return;
					}
				}
			}
		});

		noOfDevicesAllowedLabel = new Label(compositeForUserDeatils,
				SWT.SHADOW_IN);
		noOfDevicesAllowedLabel.setText("Number of Devices Allowed");
		noOfDevicesAllowedLabel.setToolTipText("");

		noOfDevicesAllowedInputText = new Text(compositeForUserDeatils,
				SWT.BORDER);
		noOfDevicesAllowedInputText.setLayoutData(textBoxGridData);

		// Digit-only filter for the device count.
		noOfDevicesAllowedInputText.addListener(SWT.Verify, new Listener() {
			public void handleEvent(Event e) {
				String string = e.text;
				char[] chars = new char[string.length()];
				string.getChars(0, chars.length, chars, 0);
				for (int i = 0; i < chars.length; i++) {
					if (!('0' <= chars[i] && chars[i] <= '9')) {
						e.doit = false;
						return;
					}
				}
			}
		});

		cloudSizeAllowedLabel = new Label(compositeForUserDeatils,
				SWT.SHADOW_IN);
		cloudSizeAllowedLabel.setText("Cloud size Allowed (GB)");
		cloudSizeAllowedLabel.setToolTipText("");

		cloudSizeAllowedInputText = new Text(compositeForUserDeatils,
				SWT.BORDER);
		cloudSizeAllowedInputText.setLayoutData(textBoxGridData);

		// accepts digits and thousands separators
		cloudSizeAllowedInputText.addListener(SWT.Verify, new Listener() {
			public void handleEvent(Event e) {
				String string = e.text;
				char comma = ',';
				char[] chars = new char[string.length()];
				string.getChars(0, chars.length, chars, 0);
				for (int i = 0; i < chars.length; i++) {
					// Each inserted character is logged. Commas pass in any position, so "1,,0" is
					// accepted here and reaches Create as "10" once the commas are removed.
					System.out.println("..." + chars[i]);
					if (chars[i] == comma) {

						System.out.println("..inside comma .");
					} else if (!('0' <= chars[i] && chars[i] <= '9')) {
						e.doit = false;
						return;
					}
				}
			}
		});

		versioningEnabledLabel = new Label(compositeForUserDeatils,
				SWT.SHADOW_IN);
		versioningEnabledLabel.setText("Allowed Versions");

		// Digit-only filter for the allowed versions count.
		versioningEnabledInputText = new Text(compositeForUserDeatils,
				SWT.BORDER);
		versioningEnabledInputText.setLayoutData(textBoxGridData);
		versioningEnabledInputText.addListener(SWT.Verify, new Listener() {
			public void handleEvent(Event e) {
				String string = e.text;
				char[] chars = new char[string.length()];
				string.getChars(0, chars.length, chars, 0);
				for (int i = 0; i < chars.length; i++) {
					if (!('0' <= chars[i] && chars[i] <= '9')) {
						e.doit = false;
						return;
					}
				}
			}
		});

		contentSearchEnabledLabel = new Label(compositeForUserDeatils,
				SWT.SHADOW_IN);
		contentSearchEnabledLabel.setText("Enable Search");

		// One GridData is shared by the three combos, fixing each at 135 pixels wide.
		GridData comboData = new GridData(SWT.CENTER, SWT.CENTER, true, true);
		comboData.widthHint = 135;
		contentSearchCombo = new Combo(compositeForUserDeatils, SWT.DROP_DOWN | SWT.READ_ONLY);
		contentSearchCombo.setItems(ITEMS);
		// Every flag starts as Enabled, so an untouched combo produces "1" on Create.
		contentSearchCombo.select(0);
		contentSearchCombo.setLayoutData(comboData);

		sqlLicenseEnabledLabel = new Label(compositeForUserDeatils,
				SWT.SHADOW_IN);
		sqlLicenseEnabledLabel.setText("Enable SQL Server");

		sqlLicensecombo = new Combo(compositeForUserDeatils, SWT.DROP_DOWN | SWT.READ_ONLY);
		sqlLicensecombo.setItems(ITEMS);
		sqlLicensecombo.select(0);
		sqlLicensecombo.setLayoutData(comboData);

		clamAVLicenseEnabledLabel = new Label(compositeForUserDeatils,
				SWT.SHADOW_IN);
		clamAVLicenseEnabledLabel.setText("Enable ClamAv Scanning");

		clamAVLicensecombo = new Combo(compositeForUserDeatils, SWT.DROP_DOWN | SWT.READ_ONLY);
		clamAVLicensecombo.setItems(ITEMS);
		clamAVLicensecombo.select(0);
		clamAVLicensecombo.setLayoutData(comboData);

		Composite composite = new Composite(registrationPanelForCloudAndUserInputs,
				SWT.LEFT);
		GridLayout DeatilsLayout = new GridLayout();

		DeatilsLayout.numColumns = 2;
		DeatilsLayout.makeColumnsEqualWidth = false;
		DeatilsLayout.marginTop = 0;
		DeatilsLayout.horizontalSpacing = 13;
		DeatilsLayout.marginRight = 10;
		// Two columns hold the validity group and the hidden creation date composite side by side.
		DeatilsLayout.verticalSpacing = 50;
		composite.setLayout(DeatilsLayout);

		Group registrationPanelForValidityPeriodInputs = new Group(composite,
				SWT.SHADOW_IN);
		registrationPanelForValidityPeriodInputs.setText(" Server validity details");
		GridLayout registrationPanelForValidityPeriodGridLayout = new GridLayout();
		registrationPanelForValidityPeriodGridLayout.marginLeft = 0;
		registrationPanelForValidityPeriodGridLayout.marginWidth = 0;
		registrationPanelForValidityPeriodGridLayout.marginRight = 0;
		registrationPanelForValidityPeriodGridLayout.marginTop = 0;
		registrationPanelForValidityPeriodInputs
				.setLayout(registrationPanelForValidityPeriodGridLayout);

		Composite compositeForCalender = new Composite(
				registrationPanelForValidityPeriodInputs, SWT.LEFT);
		GridLayout calenderDeatilsLayout = new GridLayout();

		// Three columns give two rows: label, calendar button and date text, then a spacer, the
		// perpetual checkbox and its caption.
		calenderDeatilsLayout.numColumns = 3;
		calenderDeatilsLayout.makeColumnsEqualWidth = false;
		calenderDeatilsLayout.marginTop = 0;
		calenderDeatilsLayout.horizontalSpacing = 0;
		calenderDeatilsLayout.marginRight = 10;
		calenderDeatilsLayout.verticalSpacing = 15;
		compositeForCalender.setLayout(calenderDeatilsLayout);

		expirationDateLabel = new Label(compositeForCalender, SWT.SHADOW_IN);
		expirationDateLabel.setText("Validity Period                          ");

		final Image imageCalender = new Image(shell.getDisplay(),
				calenderImageData.scaledTo(12, 12));
		calender = new Button(compositeForCalender, SWT.NONE);

		calender.setImage(imageCalender);
		calender.addSelectionListener(new SelectionAdapter() {

			/**
			 * The widgetSelected method of the SelectionAdapter class gets
			 * invoked when the calendar button gets selected.
			 * 
			 * @param e
			 *            the SelectionEvent instance.
			 */
			public void widgetSelected(SelectionEvent e) {
				// Only one date dialog may exist at a time. A second click just refocuses the
				// button; dialogAlive is cleared again by the OK handler or by the dialog's close
				// listener.
				if (dialogAlive) {
					calender.setFocus();
					return;
				}
				// The date dialog is modeless and owned by the main shell, so this handler returns
				// right after open() and the OK listener finishes the job later.
				dialog = new Shell(shell, SWT.DIALOG_TRIM);
				dialog.setLayout(new GridLayout(3, false));
				dialog.setText("Select Date");
				dialog.setImage(registrationImage);

				if (!dialogAlive) {
					dialogAlive = true;

					// A calendar and a short time picker sit side by side; the two empty labels
					// fill the rest of the first row, which places OK in the third column of the
					// next row.
					final DateTime calendar = new DateTime(dialog, SWT.CALENDAR);
					final DateTime time = new DateTime(dialog,
							SWT.TIME | SWT.SHORT);

					new Label(dialog, SWT.NONE);
					new Label(dialog, SWT.NONE);

					Button ok = new Button(dialog, SWT.PUSH);
					ok.setText("OK");
					ok.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
							false));
					ok.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {

							// DateTime months are zero based, hence the +1. Day 5, getMonth 2 and
							// time 9:05 give "5/3/<year> 9:5"; when parsing, SimpleDateFormat
							// accepts the single digits even though the pattern shows two.
							SimpleDateFormat formatter = new SimpleDateFormat(
									"dd/MM/yyyy HH:mm");
							String dateValue = calendar.getDay() + "/"
									+ (calendar.getMonth() + 1) + "/"
									+ calendar.getYear() + " "
									+ time.getHours() + ":"
									+ time.getMinutes();
							try {
								// date is a field. If parsing fails, it keeps any earlier pick, so
								// the "Select Date" branch below runs only when no date has ever
								// been parsed.
								date = formatter.parse(dateValue);
							} catch (ParseException e1) {
								System.out
										.println("unable to prase the date format"
												+ e1.getMessage());
							}

							if (date != null) {
								// Queued with asyncExec, so labelForDate and expirationTime change
								// after this handler returns; Create reads expirationTime from
								// that later update.
								Display.getDefault().asyncExec(new Runnable() {
									public void run() {
										SimpleDateFormat dateFormat = new SimpleDateFormat(
												"MMM dd, yyyy HH:mm");
										String dateText = dateFormat
												.format(date);
										// Shown as "MMM dd, yyyy HH:mm". Only expirationTime, and
										// not this text, is used on Create.
										labelForDate.setText(dateText);
										// expirationTime is the epoch millisecond value later
										// saved as validityPeriod.
										expirationTime = date.getTime();
										System.out.println("Restore Till Date......."+expirationTime);
										System.out.println("111111"+dateText );
									}
								});
							} else {
								Display.getDefault().asyncExec(new Runnable() {
									public void run() {
										labelForDate.setText("Select Date");
									}
								});
							}

							dialog.close();
							dialogAlive = false;
						}
					});
					// handle closing of dialog
					Listener listener = new Listener() {
						public void handleEvent(Event e) {
							System.out.println("closing calender");
							dialogAlive = false;
						}
					};
					dialog.addListener(SWT.Close, listener);
					// Enter in the dialog triggers OK; pack sizes the dialog to the calendar and
					// the time picker.
					dialog.setDefaultButton(ok);
					dialog.pack();
					dialog.open();

				}
			}
		});

		// Not editable: its text comes only from the date dialog or from View, never from typing.
		labelForDate = new Text(compositeForCalender, SWT.CENTER | SWT.BORDER);
		labelForDate.setText("Select Date");
		GridData textData = new GridData(SWT.CENTER,
				SWT.CENTER, true, true);
		textData.widthHint = 100;
		labelForDate.setLayoutData(textData);
		labelForDate.setEditable(false);

		perpetualLabel1 = new Label(compositeForCalender, SWT.SHADOW_IN);
		perpetualLabel1.setText("");

		GridData buttonGridData = new GridData();
		buttonGridData.horizontalAlignment = GridData.CENTER;
		buttonGridData.widthHint = 40;

		GridData perpetualButtonData = new GridData(SWT.CENTER,
				SWT.CENTER, true, true);
		perpetualButtonData.widthHint = 100;

		// While ticked, the calendar button and date text are disabled and Create saves the fixed
		// perpetual value in place of expirationTime; unticking re-enables them and the earlier
		// pick still applies.
		perpetualButton = new Button(compositeForCalender, SWT.CHECK);
		perpetualButton.setText(" ");
		perpetualButton.addSelectionListener(new SelectionAdapter() {

			/*
			 * (non-Javadoc)
			 * 
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org
			 * .eclipse.swt.events.SelectionEvent)
			 */
			public void widgetSelected(SelectionEvent event) {
				if (perpetualButton.getSelection()) {
					calender.setEnabled(false);
					labelForDate.setEnabled(false);
				} else {
					calender.setEnabled(true);
					labelForDate.setEnabled(true);
				}
			}
		});

		final Label label = new Label(compositeForCalender, SWT.SHADOW_IN);
		label.setText("Perpetual");

		// The "Perpetual" caption gets a 9 point copy of its default font.
		FontData[] fD = label.getFont().getFontData();
		fD[0].setHeight(9);
		label.setFont(new Font(shell.getDisplay(), fD[0]));
		
		Composite compositeForCreationDate = new Composite(
				composite, SWT.LEFT);
		GridLayout creationDateLayout = new GridLayout();
		GridData creationDateGridData = new GridData();
		creationDateGridData.horizontalAlignment = GridData.CENTER;
		creationDateGridData.widthHint = 66;
		creationDateLayout.numColumns = 2;
		creationDateLayout.makeColumnsEqualWidth = false;
		creationDateLayout.marginTop = 0;
		creationDateLayout.horizontalSpacing = 60;
		creationDateLayout.marginRight = 0;
		creationDateLayout.verticalSpacing = 30;
		creationDateLayout.marginBottom = 20;
		compositeForCreationDate.setLayout(creationDateLayout);
		// Hidden in create mode; the View handler makes it visible and fills its text box from
		// creationDate.
		compositeForCreationDate.setVisible(false);		
		
		creationDateLabel = new Label(compositeForCreationDate, SWT.SHADOW_IN);
		creationDateLabel.setText("Creation Date");
		
		creationDateInputText = new Text(compositeForCreationDate, SWT.BORDER);
		creationDateInputText.setLayoutData(textBoxGridData);
		creationDateInputText.setEditable(false);

		
		Composite compositeForSelectFile = new Composite(
				registrationPanel, SWT.LEFT);
		GridLayout selectFileLayout = new GridLayout();
		GridData selectFileGridData = new GridData();
		selectFileGridData.horizontalAlignment = GridData.CENTER;
		selectFileGridData.widthHint = 66;
		selectFileLayout.numColumns = 2;
		selectFileLayout.makeColumnsEqualWidth = false;
		selectFileLayout.marginTop = 0;
		selectFileLayout.horizontalSpacing = 14;
		selectFileLayout.marginRight = 0;
		selectFileLayout.verticalSpacing = 30;
		selectFileLayout.marginBottom = 20;
		compositeForSelectFile.setLayout(selectFileLayout);
		
		btnForSelectFile = new Button(compositeForSelectFile,
				SWT.PUSH | SWT.RIGHT);
		btnForSelectFile.setText("Select File");
		btnForSelectFile.setLayoutData(selectFileGridData);
		btnForSelectFile.setAlignment(SWT.CENTER);
		
		btnForSelectFile.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {

				// Opens the picker on .pblic files, starting at c:\temp. A cancelled dialog
				// returns null and leaves the path field unchanged.
				FileDialog dialog = new FileDialog(shell);
				dialog.setFilterExtensions(new String[] { "*.pblic" });
				dialog.setFilterPath("c:\\temp");
				String result = dialog.open();
				if (result != null) {
					selectedFileText.setText(result);
					selectedFileText.setToolTipText(result);
				}
			}
		});
		
		// Holds the path that View decrypts; besides the picker, the user can also type a path
		// into it.
		selectedFileText = new Text(compositeForSelectFile, SWT.BORDER | SWT.SINGLE);
		final GridData selectedFileGridData = new GridData(SWT.FILL);
		selectedFileGridData.widthHint = 300;
		selectedFileText.setLayoutData(selectedFileGridData);
		
		Composite compositeForSave = new Composite(
				registrationPanel, SWT.LEFT);
		GridLayout saveLayout = new GridLayout();
		GridData saveGridData = new GridData();
		saveGridData.horizontalAlignment = GridData.CENTER;
		saveGridData.widthHint = 66;
		saveLayout.numColumns = 3;
		saveLayout.makeColumnsEqualWidth = false;
		saveLayout.marginTop = 0;
		saveLayout.horizontalSpacing = 14;
		saveLayout.marginRight = 0;
		saveLayout.verticalSpacing = 30;
		saveLayout.marginBottom = 20;
		compositeForSave.setLayout(saveLayout);
		
		btnForView = new Button(compositeForSave,
				SWT.PUSH | SWT.RIGHT);
		btnForView.setText("View");
		btnForView.setLayoutData(saveGridData);
		btnForView.setAlignment(SWT.CENTER);
		
		btnForView.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent event) {

				// The first two checks stop View with an error box, before anything is changed,
				// when the path is empty or names no existing file.
				if (StringUtils.isEmpty(selectedFileText.getText())) {
					MessageBox dialogForFill = new MessageBox(shell,
							SWT.ICON_ERROR);
					dialogForFill.setText("Inputs are empty");
					String msg = "Please select a File to view";
					dialogForFill.setMessage(msg);
					dialogForFill.open();
					return;
				}

				String path = selectedFileText.getText();
				// Must be assigned before decryptFile, which reads this field to know what to
				// decrypt.
				encryptedFile = path;
				File f = new File(path);
				if (!f.exists()) {

					MessageBox dialogForFill = new MessageBox(shell,
							SWT.ICON_ERROR);
					dialogForFill.setText("File not found");
					String msg = "Please select a valid File to view";
					dialogForFill.setMessage(msg);
					dialogForFill.open();
					return;
				}
				
				// Switches the window into view mode: the creation date row appears and the inputs
				// and Create are disabled. Nothing in this class re-enables them, so creating
				// another key means restarting.
				compositeForCreationDate.setVisible(true);
				
				compositeForCalender.setEnabled(false);
				compositeForUserDeatils.setEnabled(false);
				
				btnForSave.setEnabled(false);
				
				// Removes the plaintext left by an earlier View before decrypt writes the new one.
				File decFile = new File(decFilePath);
				if (decFile.exists()) {
					decFile.delete();
				}

				if (decryptFile()) {
					PropertiesConfiguration decryptedFileToRead = null;
					try {
						// If the decrypted file cannot be loaded, decryptedFileToRead stays null
						// and the first getString below throws out of this handler.
						decryptedFileToRead = new PropertiesConfiguration(
								decFilePath);
					} catch (ConfigurationException e) {
						e.printStackTrace();
					}

					// Reads back the same keys Create writes; getString returns null for any key
					// that the file lacks.
					String cloudnameFromConfig = decryptedFileToRead
							.getString("cloudName");
					String noOfUsersAllowed = decryptedFileToRead
							.getString("noOfUsersAllowed");
					String noOfBackupUsersAllowed = decryptedFileToRead
							.getString("noOfBackupUsersAllowed");
					String noOfSyncUsersAllowed = decryptedFileToRead
							.getString("noOfSyncUsersAllowed");
					String validityPeriod = decryptedFileToRead
							.getString("validityPeriod");
					String contentSearchEnabled = decryptedFileToRead
							.getString("contentSearchEnabled");
					String versioningEnabled = decryptedFileToRead
							.getString("versioningEnabled");
					String noOfMiniCloudsAllowed = decryptedFileToRead
							.getString("noOfMiniCloudsAllowed");
					String noOfOdbBackupUsersAllowed = decryptedFileToRead
							.getString("noOfOdbBackupUsersAllowed");
					String cloudSizeAllowed = decryptedFileToRead
							.getString("cloudSizeAllowed");
					String creationDate = decryptedFileToRead
							.getString("creationDate");
					String sqlLicenseEnabled = decryptedFileToRead
							.getString("sqlLicenseAllowed");
					String clamAvLicenseEnabled = decryptedFileToRead
							.getString("ClamAVLicenseAllowed");
					String noOfExchangeBackupUsersAllowed = decryptedFileToRead
							.getString("noOfExchangeBackupUsersAllowed");
					
					// The stored size is plain digits, for example "2048", which is formatted with
					// US grouping as "2,048"; the comma is what Create strips again. A value that
					// is not an int throws here.
					int cloudSize = Integer.valueOf(cloudSizeAllowed);
					
					System.out.println("....siri...."+cloudSize);
					
					cloudSizeAllowed=String.format(Locale.US,"%,d", cloudSize);
					System.out.println("....siri...."+cloudSizeAllowed);
					String noOfDevicesAllowed = decryptedFileToRead
							.getString("noOfDevicesAllowed");

					cloudNameInputText.setText(cloudnameFromConfig);
					numberOfUsersInputText.setText(noOfUsersAllowed);
					numberOfBackupUsersInputText.setText(noOfBackupUsersAllowed);
					numberOfSyncUsersInputText.setText(noOfSyncUsersAllowed);
					numberOfOdbUsersInputText.setText(noOfOdbBackupUsersAllowed);
					numberOfExchangeUsersInputText
							.setText(noOfExchangeBackupUsersAllowed);
					
					System.out.println("contentSearchEnabled  "+contentSearchEnabled);

					// "1" selects Enabled and any other value selects Disabled.
					if (contentSearchEnabled.equals("1")) {
						contentSearchCombo.select(0);
					} else {
						contentSearchCombo.select(1);
					}

					// Only "1" or "0" select an item. A missing or other value hides the SQL
					// Server row entirely.
					if (StringUtils.isNotEmpty(sqlLicenseEnabled)
							&& sqlLicenseEnabled.equals("1")) {
						sqlLicensecombo.select(0);
					} else if (StringUtils.isNotEmpty(sqlLicenseEnabled)
							&& sqlLicenseEnabled.equals("0")) {
						sqlLicensecombo.select(1);
					} else {
						sqlLicensecombo.setVisible(false);
						sqlLicenseEnabledLabel.setVisible(false);
					}
					
					// Same three-way handling as the SQL Server flag, for the ClamAV flag.
					if (StringUtils.isNotEmpty(clamAvLicenseEnabled)
							&& clamAvLicenseEnabled.equals("1")) {
						clamAVLicensecombo.select(0);
					} else if (StringUtils.isNotEmpty(clamAvLicenseEnabled)
							&& clamAvLicenseEnabled.equals("0")) {
						clamAVLicensecombo.select(1);
					} else {
						clamAVLicensecombo.setVisible(false);
						clamAVLicenseEnabledLabel.setVisible(false);
					}

					versioningEnabledInputText.setText(versioningEnabled);
					noOfMiniCloudsAllowedInputText
							.setText(noOfMiniCloudsAllowed);
					cloudSizeAllowedInputText.setText(cloudSizeAllowed);
					noOfDevicesAllowedInputText.setText(noOfDevicesAllowed);
					// The fixed perpetual value ticks the checkbox and leaves the date text as it
					// was; any other value is read as epoch milliseconds and shown in Date's
					// default toString form.
					if (validityPeriod.equals("3471273000000")) {
						perpetualButton.setSelection(true);
					} else {
						Date date = new Date(Long.valueOf(validityPeriod));
						labelForDate.setText(date+"");
					}
					// creationDate holds the System.currentTimeMillis value that Create stored,
					// shown here in Date's default form.
					Date date = new Date(Long.valueOf(creationDate));
					creationDateInputText.setText(date+"");
				} else {
					// Reached when decryptFile returns false, for example when the public key is
					// missing or the file does not decrypt with it.
					MessageBox dialogForFill = new MessageBox(shell,
							SWT.ICON_ERROR);
					dialogForFill.setText("Error");
					String msg = "Invalid licensekey";
					dialogForFill.setMessage(msg);
					dialogForFill.open();
				}

			}
		});
		
		btnForSave = new Button(compositeForSave,
				SWT.PUSH | SWT.RIGHT);
		btnForSave.setText("Create");
		btnForSave.setLayoutData(saveGridData);
		btnForSave.setAlignment(SWT.CENTER);

		btnForSave.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent event) {
				try {

					System.out.println("inside save bu");
					System.out.println("Perpetual validity period "+perpetualButton.getSelection());

					/** Setting data in a properties file in folders **/
					PropertiesConfiguration config = new PropertiesConfiguration(
							licensekeyPath);

					/** Getting the cloudname you input. */
					String cloudname = cloudNameInputText.getText().trim();

					/** Getting the numberofusers allowed you input. */
					String noOfUsersAllowed = numberOfUsersInputText
							.getText().trim();

					/** Getting the number of backup users allowed you input. */
					String noOfBackupUsersAllowed = numberOfBackupUsersInputText
							.getText().trim();

					/** Getting the number of sync users allowed you input. */
					String noOfSyncUsersAllowed = numberOfSyncUsersInputText
							.getText().trim();

					/** Getting the versioning enabled you input. */
					String versioningEnabled = versioningEnabledInputText
							.getText().trim();

					/** Getting the no of devices allowed you input. */
					String noOfDevicesAllowed = noOfDevicesAllowedInputText
							.getText().trim();

					/** Getting the no of mini clouds you input. */
					String noOfMiniCloudsAllowed = noOfMiniCloudsAllowedInputText
							.getText().trim();

					/** Getting the number of OneDrive users allowed you input. */
					String noOfOdbBackupUsersAllowed = numberOfOdbUsersInputText
							.getText().trim();

					/** Getting the cloud size allowed you input. */
					String cloudSizeAllowed = cloudSizeAllowedInputText
							.getText().trim();
					
					String noOfExchangeBackupUsersAllowed = numberOfExchangeUsersInputText
							.getText().trim();
					
					// Removes the grouping commas the size box allows, so "1,024" is saved as
					// "1024", which View can parse with Integer.valueOf.
					cloudSizeAllowed = cloudSizeAllowed.replace(",", "");

					String contentSearchEnabled;

					// Combo text becomes "1" for Enabled and "0" otherwise; the three flags follow
					// the same mapping.
					if (contentSearchCombo.getText().equals("Enabled")) {
						contentSearchEnabled = "1";
					} else {
						contentSearchEnabled = "0";
					}

					String sqlLicenseEnabled;

					if (sqlLicensecombo.getText().equals("Enabled")) {
						sqlLicenseEnabled = "1";
					} else {
						sqlLicenseEnabled = "0";
					}
					
					String clamAvLicenseEnabled;

					if (clamAVLicensecombo.getText().equals("Enabled")) {
						clamAvLicenseEnabled = "1";
					} else {
						clamAvLicenseEnabled = "0";
					}
					
					
					String expirationdate;

					if (perpetualButton.getSelection()) {
						expirationdate = "3471273000000";
					} else {
						// expirationTime is only set by the calendar dialog's OK handler; if no
						// date was picked it is still 0, which the empty-input check below treats
						// as missing.
						expirationdate=String.valueOf(expirationTime);
					}

					System.out.println(expirationdate);
					
					System.out.println("contentSearchEnabled  "+contentSearchEnabled);

					/**
					 * Showing a messagebox when all the eligible values arnt
					 * updated or entered
					 **/
					if (StringUtils.isEmpty(cloudname)
							|| StringUtils.isEmpty(expirationdate)
							|| expirationdate.equals("0")
							|| StringUtils.isEmpty(noOfUsersAllowed)
							|| StringUtils.isEmpty(versioningEnabled)
							|| StringUtils.isEmpty(noOfDevicesAllowed) 
							|| StringUtils.isEmpty(contentSearchEnabled)
							|| StringUtils.isEmpty(noOfSyncUsersAllowed)
							|| StringUtils.isEmpty(noOfMiniCloudsAllowed) 
							|| StringUtils.isEmpty(noOfBackupUsersAllowed)
							|| StringUtils.isEmpty(noOfOdbBackupUsersAllowed)
							|| StringUtils.isEmpty(cloudSizeAllowed)
							|| StringUtils.isEmpty(noOfExchangeBackupUsersAllowed)
							 ) {

						MessageBox dialogForFill = new MessageBox(shell,
								SWT.ICON_ERROR);
						dialogForFill.setText("Inputs are empty");
						String msg = "Please fill in all required details";
						dialogForFill.setMessage(msg);
						dialogForFill.open();
						return;
					}

					// saveMode 2 tells updateSaveDisplay that a key is being created; it is set
					// back to 1 where the buttons are restored.
					saveMode = 2;
					loadingStatus = true;
					btnForSave.setText("Creating");

					btnForSave.setEnabled(false);
					btnForView.setEnabled(false);

					// One timestamp serves as both the creationDate property and the suffix of the
					// output file name, so the two always match.
					long currentTime = System.currentTimeMillis();

					// These keys are the ones View reads back; a key renamed here must also be
					// renamed in the View handler.
					config.setProperty("cloudName", cloudname);
					config.setProperty("noOfUsersAllowed", noOfUsersAllowed);
					config.setProperty("noOfBackupUsersAllowed",
							noOfBackupUsersAllowed);
					config.setProperty("noOfSyncUsersAllowed",
							noOfSyncUsersAllowed);
					config.setProperty("validityPeriod", expirationdate);
					config.setProperty("contentSearchEnabled",
							contentSearchEnabled);
					config.setProperty("versioningEnabled", versioningEnabled);
					config.setProperty("noOfMiniCloudsAllowed",
							noOfMiniCloudsAllowed);
					config.setProperty("noOfOdbBackupUsersAllowed",
							noOfOdbBackupUsersAllowed);
					config.setProperty("noOfExchangeBackupUsersAllowed",
							noOfExchangeBackupUsersAllowed);
					config.setProperty("cloudSizeAllowed", cloudSizeAllowed);
					config.setProperty("noOfDevicesAllowed", noOfDevicesAllowed);
					config.setProperty("creationDate", currentTime);
					config.setProperty("sqlLicenseAllowed", sqlLicenseEnabled);
					config.setProperty("ClamAVLicenseAllowed", clamAvLicenseEnabled);
					// Must run before the file is read below, because the encryption takes its
					// input from this saved plain-text file.
					config.save();

					// A missing private key only shows a warning and does not stop the method;
					// opening the file on the next line then throws, the outer catch logs the
					// error and the buttons stay disabled.
					if (!areKeysPresent()) {
						System.out
								.println("Please check the license key, key doesn't exist");
						MessageBox dialogForKey = new MessageBox(shell,
								SWT.ICON_WARNING | SWT.OK);
						dialogForKey.setText("Error");
						dialogForKey.setMessage("Please check the license key");
						dialogForKey.open();
					}

					ObjectInputStream inputStream = new ObjectInputStream(new FileInputStream(
							PRIVATE_KEY_FILE));
					final PrivateKey privateKey = (PrivateKey) inputStream
							.readObject();

					Path f = Paths.get(licensekeyPath);
					// For cloud "demo" and timestamp 123456789 the output is C:\LicenseKey
					// Encryption\demo_123456789.pblic; an existing file with that name is
					// overwritten.
					licensekeyOutputPath = "C:\\LicenseKey Encryption\\"
							+ cloudname + "_" + currentTime + ".pblic";

					File encFile = new File(licensekeyOutputPath);

					byte[] cipherText = null;
					try {
						byte[] input = Files.readAllBytes(f);
						final Cipher cipher = Cipher.getInstance(ALGORITHM);
						// Encrypting with the private key means the file can only be opened with
						// the matching public key, which is what decryptFile uses.
						cipher.init(Cipher.ENCRYPT_MODE, privateKey);
						// The cipher buffers the bytes passed to update, and doFinal encrypts them
						// and returns the whole ciphertext at once.
						cipher.update(input);
						cipherText = cipher.doFinal();

						FileOutputStream outputStream = new FileOutputStream(
								encFile);
						outputStream.write(cipherText);
						outputStream.close();

						// After the ciphertext is written, every key is emptied and saved again,
						// so the file at licensekeyPath keeps the key names but no longer holds
						// the license values.
						config.setProperty("cloudName", "");
						config.setProperty("noOfUsersAllowed", "");
						config.setProperty("noOfBackupUsersAllowed", "");
						config.setProperty("noOfSyncUsersAllowed", "");
						config.setProperty("validityPeriod", "");
						config.setProperty("contentSearchEnabled", "");
						config.setProperty("versioningEnabled", "");
						config.setProperty("noOfMiniCloudsAllowed", "");
						config.setProperty("noOfOdbBackupUsersAllowed", "");
						config.setProperty("noOfExchangeBackupUsersAllowed", "");
						config.setProperty("cloudSizeAllowed", "");
						config.setProperty("noOfDevicesAllowed", "");
						config.setProperty("creationDate", "");
						config.setProperty("sqlLicenseAllowed", "");
						config.setProperty("ClamAVLicenseAllowed", "");

						config.save();
						
						MessageBox dialogForFill = new MessageBox(shell,
								SWT.ICON_INFORMATION);
						dialogForFill.setText("Success");
						String msg1 = "LicenseKey created successfully.";
						String msg2 = "\n"+licensekeyOutputPath;
						dialogForFill.setMessage(msg1+msg2);
						dialogForFill.open();
						
						// The buttons are restored only on success; if anything above throws,
						// Create stays disabled and the save display timer shows "Saving".
						saveMode = 1;
						btnForSave.setText("Create");
						btnForSave.setEnabled(true);
						btnForView.setEnabled(true);

					} catch (Exception e) {
						System.out.println("error " + e.getMessage());
						e.printStackTrace();

					}
				} catch (Exception e) {
					System.out.println("error " + e.getMessage());
					e.printStackTrace();

				}

			}
		});

		// Cancel deletes any decrypted plaintext and exits at once. System.exit does not fire the
		// shell's Close event, so no confirmation box is shown.
		btnForClose = new Button(compositeForSave, SWT.PUSH | SWT.RIGHT);
		btnForClose.setText("Cancel");
		btnForClose.setLayoutData(saveGridData);
		btnForClose.setAlignment(SWT.CENTER);
		btnForClose.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent event) {

				File f = new File(decFilePath);
				if (f.exists()) {
					System.out.println(".....delete ....");
					f.delete();
				}
				System.exit(0);

			}
		});

		// Runs when the window's close button is used. Yes deletes the decrypted file, cancels the
		// timer and exits; No sets doit to false so the shell stays open.
		Listener listener = new Listener() {
			@Override
			public void handleEvent(Event event) {

				MessageBox msg = new MessageBox(shell, SWT.ICON_QUESTION
						| SWT.YES | SWT.NO);
				msg.setText("Confirm Exit");
				msg.setMessage(closeConfirmationText);
				int resp = msg.open();

				if (resp == SWT.YES) {
					File f = new File(decFilePath);
					if (f.exists()) {
						System.out.println(".....delete ....");
						f.delete();
					}
					// saveDisplayTimer is only created by startSaveDisplayTimer; if that was never called
					// this line throws before System.exit runs.
					saveDisplayTimer.cancel();
					System.exit(0);
					System.out.println("Closing the restore Window");

				} else {
					event.doit = false;
					System.out.println("Nothing to do...");

				}
			}
		};

		shell.setSize(200, 235);
		shell.addListener(SWT.Close, listener);
		// pack resizes the shell to its contents, replacing the size set just before.
		shell.pack();
		shell.open();
		// Standard SWT loop: dispatch pending events and sleep when none are waiting. Timer-queued
		// asyncExec runnables are also executed here.
		while (!shell.isDisposed()) {
			if (!shell.getDisplay().readAndDispatch()) {
				shell.getDisplay().sleep();
			}
		}
		// Disposes the static display shared by the whole class.
		display.dispose();
	}

	public static void main(String[] args) throws Exception {
		// The order matters: the timer must exist before openShell, whose close listener cancels
		// it, and openShell blocks until the window is gone.
		EncryptLicenseKey encryptLicenseKey = new EncryptLicenseKey();
		encryptLicenseKey.startSaveDisplayTimer(encryptLicenseKey);
		encryptLicenseKey.openShell();
	}

	/**
	 * Method for checking the sub class.
	 * 
	 * @see org.eclipse.swt.widgets.Widget#checkSubclass()
	 */
	protected void checkSubclass() {
	}

	/**
	 * Method for disabling the escape key.
	 */
	private void disableEscapeKey() {
		// Escape would otherwise close the shell through traversal; clearing doit keeps it open,
		// so it can only be closed with the close button or Cancel.
		Listener listener = e -> {
			if (e.detail == SWT.TRAVERSE_ESCAPE) {
				e.doit = false;
			}
		};
		getShell().addListener(SWT.Traverse, listener);
	}

	/**
	 * Update the save display.
	 * 
	 * @param shell
	 *            instance.
	 */
	protected void updateSaveDisplay(final Shell shell) {

		// Called from the Timer thread, so the widget changes are handed to the UI thread with
		// asyncExec rather than made here.
		System.out.println("inside update dispaly");
		if (shell.getDisplay() == null) {
			return;
		}

		final Runnable runnable = () -> {
			try {

				// Does nothing unless Create has set saveMode to 2. Both branches set the same
				// text, and loadingStatus flips on each one-second tick.
				if (saveMode == 2) {
					System.out.println("inside save mode");
					btnForSave.setText("Saving");
					btnForSave.setEnabled(false);

					if (loadingStatus) {
						btnForSave.setText("Saving");
					} else {
						btnForSave.setText("Saving");
					}
					loadingStatus = !loadingStatus;

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		};
		// Uses this shell's own display; main passes this same object as the shell parameter.
		getDisplay().asyncExec(runnable);

	}

	/**
	 * The startSaveDisplayTimer initializes the timer task.
	 * 
	 * @param shell
	 *            Shell object.
	 */
	public void startSaveDisplayTimer(final Shell shell) {
		// Both the timer and the task are created only once, so repeated calls do not schedule a
		// second task.
		if (saveDisplayTimer == null) {
			saveDisplayTimer = new Timer();
		}
		if (saveDisplayTimerTask == null) {
			saveDisplayTimerTask = new TimerTask() {
				@Override
				public void run() {
					try {
						updateSaveDisplay(shell);
					} catch (Exception e) {
						System.out.println("Error in updateRestoreDisplay" + e);
					}
				}
			};
			// The first run comes after one second and then repeats every second until the timer
			// is cancelled in the close listener.
			saveDisplayTimer.schedule(saveDisplayTimerTask, 1000, 1000);
		}
	}

	/**
	 * Decrypts the given file with the RSA public key and writes the result to
	 * the decrypted file.
	 * 
	 * @param encryptedFile
	 *            path of the encrypted file.
	 * @param key
	 *            PublicKey instance.
	 * @param decryptedFile
	 *            the decrypted file as File instance.
	 * @return true if the file was decrypted, false otherwise.
	 */
	public boolean decrypt(String encryptedFile, PublicKey key, File decryptedFile) {
		byte[] decryptedText = null;
		try {

			File inputFile = new File(encryptedFile);
			FileInputStream inputStream = new FileInputStream(inputFile);
			// The buffer is sized to the whole file and filled in one read, and doFinal then
			// decrypts it as a single block.
			byte[] inputBytes = new byte[(int) inputFile.length()];
			inputStream.read(inputBytes);

			final Cipher cipher = Cipher.getInstance(ALGORITHM);
			// Decrypting with the public key reverses Create's private-key encryption; a key that
			// does not match makes doFinal throw, and the method returns false.
			cipher.init(Cipher.DECRYPT_MODE, key);
			decryptedText = cipher.doFinal(inputBytes);
			System.out.println("Decrypted: " + decryptedText);
			// The plaintext overwrites decryptedFile, which callers then load as a properties
			// file.
			FileOutputStream outputStream = new FileOutputStream(decryptedFile);
			outputStream.write(decryptedText);

			inputStream.close();
			outputStream.close();

			// true is returned only when every step succeeds; any exception is printed and turned
			// into false.
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println(ex.getMessage());
			return false;
		}
	}

	/**
	 * Decrypts the selected license key file into the decrypted file path
	 * using the public key.
	 * 
	 * @return true if the file was decrypted, false otherwise.
	 */
	public boolean decryptFile() {
		try {

			// A missing public key file is only logged here; opening it on the next line then
			// throws and the catch below returns false.
			if (!publicKeysPresent()) {

				System.out
						.println("cannot find the publickey please check all the key files..");
			}

			// The key file holds a Java-serialized PublicKey object, not an encoded key, so it is
			// read with ObjectInputStream.
			ObjectInputStream inputStream = new ObjectInputStream(new FileInputStream(
					PUBLIC_KEY_FILE));
			final PublicKey publicKey = (PublicKey) inputStream.readObject();

			File decFile = new File(decFilePath);

			// The plaintext goes to the fixed decFilePath, which the View handler reads afterwards
			// and which Cancel and the close listener delete.
			if (!decrypt(encryptedFile, publicKey, decFile)) {

				return false;
			}

			return true;

		} catch (Exception e) {
			System.out.println("error to decrypt " + e.getMessage());
			e.printStackTrace();
			return false;

		}
	}

	/**
	 * Checks only that the private key file exists; unreadable contents show up later when
	 * readObject fails.
	 */
	public static boolean areKeysPresent() {

		File privateKey = new File(PRIVATE_KEY_FILE);

		if (privateKey.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * Checks only that the public key file exists, in the same way as areKeysPresent does for the
	 * private key.
	 */
	public static boolean publicKeysPresent() {

		File publicKey = new File(PUBLIC_KEY_FILE);

		if (publicKey.exists()) {
			return true;
		}
		return false;
	}

}
