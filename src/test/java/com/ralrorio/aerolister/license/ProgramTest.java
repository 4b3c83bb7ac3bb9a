/*
 * Tests the licence check, the password prompt, the settings screen and a whole user session. new
 * Main() runs Main's event loop until the program ends, so each test queues its steps with
 * display.asyncExec before building Main. Steps that must answer a later dialog queue a further
 * asyncExec, which then runs inside that dialog's loop. Screens are found as visible shells and
 * dialogs as shells with a parent, and controls by walking the widget tree in order or matching
 * label text. The database built once per class, UserDAO's current user and the logged list are
 * shared by the steps.
 */
package com.ralrorio.aerolister.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralrorio.aerolister.auth.SettingsDAO;
import com.ralrorio.aerolister.auth.UserDAO;
import com.ralrorio.aerolister.constants.AeroConstants;
import com.ralrorio.aerolister.constants.Messages;
import com.ralrorio.aerolister.core.DatabaseSession;
import com.ralrorio.aerolister.gui.controller.SettingsController;
import com.ralrorio.aerolister.gui.design.MyButton;
import com.ralrorio.aerolister.gui.forms.DefaultSettingsForm;
import com.ralrorio.aerolister.main.Install;
import com.ralrorio.aerolister.main.Main;
import com.ralrorio.aerolister.model.User;

import commserver.CommServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives the program as a user does: Main opens the first screen and the steps click its buttons
 * from inside Main's own event loop.
 */
public class ProgramTest {
	/**
	 * Child positions of the buttons in a screen's menu bar, as menu() reads them.
	 */
	private static final int SIGN_IN = 1, SOLD = 2, LOGS = 6, HELP = 7, BUY_NOW = 8, EXIT = 9;
	private final Display display = Main.getDisplay();
	/**
	 * Every root-logger message seen during the session test, checked for the help message and for
	 * browser sign-ins.
	 */
	private final List<String> logged = new ArrayList<String>();

	@BeforeClass
	public static void createDatabase() {
		Install.main(null);
		DatabaseSession.buildSessionFactory(true);
	}

	@Test
	public void decodeGivesThisMachinesSettingOrTheTextItself() {
		// The encoded setting must decode to the database URL, and text that is not encoded must
		// come back unchanged.
		assertEquals("jdbc:h2:aerolister", LicenseStatus.decode("kccb;g39bdsnmhtsfq<gtpmcc-edg`vku^u`ckf^uxqd>bbbide"));
		assertEquals("no setting here", LicenseStatus.decode("no setting here"));
	}

	@Test
	public void noStoredExpiryOrAnExpiredOneLeavesTheLicenceClosed() throws Exception {
		// With no stored expiry, daysLeft is -2; an expiry one day (86,400,000 ms) in the past
		// gives 0; checkLicense must refuse in both cases.
		LicenseStatus.computeDaysLeft();
		assertEquals(-2, LicenseStatus.daysLeft);
		assertRefused();
		UserDAO.getCurrentUser().setLicenseExpire(new Date(System.currentTimeMillis() - 86400000L));
		try {
			LicenseStatus.computeDaysLeft();
			assertEquals(0, LicenseStatus.daysLeft);
			assertRefused();
		} finally {
			// Restores the empty expiry so later tests start from the same state.
			UserDAO.getCurrentUser().setLicenseExpire(null);
		}
	}

	@Test
	public void thePasswordPromptAsksAgainUntilRightAndClosingItEndsTheProgram() throws Exception {
		// Requires the password "pw" at start-up; finally turns the check off again so later Main
		// runs open without a prompt.
		UserDAO.getCurrentUser().setCheckPassword(true);
		UserDAO.getCurrentUser().setPassword(User.hashPassword("pw"));
		try {
			// First run: a wrong password is typed, then the prompt shown again is closed, and
			// Main must end with no shells left.
			display.asyncExec(new Runnable() {
				public void run() {
					typePassword("wrong");
					display.asyncExec(new Runnable() {
						public void run() {
							dialog().close();
						}
					});
				}
			});
			new Main();
			assertEquals(0, display.getShells().length);

			// Second run: the right password opens the program, option 1 is queued for the dialog
			// Exit raises, and Exit is pressed.
			display.asyncExec(new Runnable() {
				public void run() {
					typePassword("pw");
					display.asyncExec(new Runnable() {
						public void run() {
							answerDialogWith(1);
							menu(screen(), EXIT).notifyMouseDown();
						}
					});
				}
			});
			new Main();
			assertEquals(0, display.getShells().length);
		} finally {
			UserDAO.getCurrentUser().setCheckPassword(false);
		}
	}

	private void typePassword(String password) {
		// Types into the prompt's first text field and presses its first MyButton, both counted in
		// tree order.
		Shell prompt = dialog();
		collect(prompt, Text.class, new ArrayList<Text>()).get(0).setText(password);
		collect(prompt, MyButton.class, new ArrayList<MyButton>()).get(0).notifyMouseDown();
	}

	private Shell dialog() {
		// Any shell with a parent counts as a dialog; the AssertionError makes a missing dialog
		// fail the test.
		for (Shell s : display.getShells()) {
			if (s.getParent() != null && !s.isDisposed()) {
				return s;
			}
		}
		throw new AssertionError("no dialog is open");
	}

	/**
	 * Settings is a licensed screen: this runs what its button's handler runs.
	 */
	@Test
	public void settingsSaveRefuseDifferentPasswordsAndKeepTheStartUpEntry() throws Exception {
		DefaultSettingsForm form = new DefaultSettingsForm(new Shell(display));
		SettingsController controller = new SettingsController(form);
		form.getCheckPasswordButton().setSelection(true);
		form.getPasswordText().setText("secret");
		form.getPasswordAgainText().setText("other");
		// A second password that differs must give the DefaultSettingsSetup.11 message.
		assertEquals(Messages.getString("DefaultSettingsSetup.11"), controller.validatePassword());

		form.getPasswordAgainText().setText("secret");
		form.getStartOnStartupButton().setSelection(true);
		form.getEmailText().setText("Thank you!");
		assertEquals(null, controller.validatePassword());
		controller.saveSettings();
		assertTrue(UserDAO.getCurrentUser().isCheckPassword());
		// The stored password is not the plain text, yet it still matches "secret".
		assertFalse(UserDAO.getCurrentUser().getPassword().contains("secret"));
		assertTrue(UserDAO.getCurrentUser().passwordMatches("secret"));
		// The screen shown again holds no password, and saved so it keeps the stored one.
		controller.refresh();
		assertEquals("", form.getPasswordText().getText());
		assertEquals(null, controller.validatePassword());
		assertEquals("Thank you!", SettingsDAO.getDefaultSettings().getEmailText());
		Properties registry = new Properties();
		registry.load(new FileInputStream("registry.properties"));
		// The start-up entry is stored under REG_PROPERTY_PLACE and the entry name, and its value
		// must name the start batch file.
		assertTrue(registry.getProperty(AeroConstants.REG_PROPERTY_PLACE + "\\" + AeroConstants.AEROLISTER_REGISTRY_STARTUP_PROPERTY_NAME)
				.contains(AeroConstants.AEROLISTER_START_BAT_NAME));

		// Unticking start-up removes the entry, which leaves the file empty, while the blank
		// password field keeps the stored password.
		form.getStartOnStartupButton().setSelection(false);
		controller.saveSettings();
		registry.clear();
		registry.load(new FileInputStream("registry.properties"));
		assertTrue(registry.isEmpty());
		assertTrue(UserDAO.getCurrentUser().passwordMatches("secret"));
	}

	/**
	 * Passes only if checkLicense throws IllegalStateException; a return counts as a failure.
	 */
	private static void assertRefused() {
		try {
			LicenseStatus.checkLicense();
			fail("the licence check let it pass");
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void aUserSignsInSendsLogsListsLicencesOpensHelpGoesToTheTrayAndExits() throws Exception {
		File data = new File("commserver");
		data.mkdirs();
		// Writes the licence list the server hands out and the seller record read at sign-in.
		FileWriter w = new FileWriter(new File(data, "licences.properties"));
		w.write("m1.title=One month\nm1.frequence=30\nm1.price=9.5\nm1.currency=USD\nm1.quantity=1\nm1.description=All screens\n");
		w.close();
		w = new FileWriter("ebay-stub.properties");
		w.write("seller.id=seller1\nseller.country=US\nseller.postalCode=10001\nseller.email=seller1@example.com\n");
		w.close();
		CommServer server = new CommServer(data);
		server.start();
		// Records every log message as text so the steps can check help and sign-in activity.
		Logger.getRootLogger().addAppender(new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				logged.add(String.valueOf(event.getMessage()));
			}

			public void close() {
			}

			public boolean requiresLayout() {
				return false;
			}
		});
		// The steps run inside Main's own loop; the server is stopped in finally even if Main
		// throws.
		display.asyncExec(new Runnable() {
			public void run() {
				steps();
			}
		});
		try {
			new Main();
		} finally {
			server.stop();
		}
		assertTrue(display.getShells().length == 0);
	}

	private void steps() {
		Shell login = screen();
		// Pressing login with an empty ID keeps the login screen and shows the prompt label.
		loginButton(login).notifyMouseDown();
		assertNotNull(find(login, "Please enter your eBay user ID."));
		assertTrue(screen() == login);

		Shell start = signIn(login);
		assertEquals("seller1", UserDAO.getCurrentUser().getUsername());
		assertEquals("seller1@example.com", UserDAO.getCurrentUser().getEmail());
		String firstToken = UserDAO.getCurrentUser().getAuthToken();
		assertNotNull(firstToken);
		assertNotNull(find(start, Messages.getString("StartForm.1")));

		menu(start, SOLD).notifyMouseDown();
		// The database holds no licence expiry, so the Sold screen must not open.
		assertTrue("a locked screen stays closed", screen() == start);

		menu(start, LOGS).notifyMouseDown();
		Shell logs = screen();
		File uploads = new File("commserver/uploads");
		// Files are counted before the send; the dialog answer is queued before the click so the
		// dialog that opens gets option 0, and one more upload must follow.
		int uploaded = uploads.exists() ? uploads.list().length : 0;
		answerDialogWith(0);
		collect(logs, MyButton.class, new ArrayList<MyButton>()).get(11).notifyMouseDown();
		assertEquals(uploaded + 1, uploads.list().length);

		menu(logs, BUY_NOW).notifyMouseDown();
		Shell buyNow = screen();
		Control licence = find(buyNow, "One month");
		// The licence row's grandparent must have a height above zero.
		assertTrue("the list is laid out to show", licence.getParent().getParent().getSize().y > 0);

		menu(buyNow, HELP).notifyMouseDown();
		assertTrue(logged.toString().contains(Messages.getString("Form.4")));

		menu(buyNow, SIGN_IN).notifyMouseDown();
		Shell signInAgain = screen();
		assertFalse(signInAgain == buyNow);
		Shell startAgain = signIn(signInAgain);
		assertFalse(firstToken.equals(UserDAO.getCurrentUser().getAuthToken()));
		int browserSignIns = 0;
		// Each sign-in logs one browser request whose URL holds "&sid=", so two sign-ins give 2.
		for (String message : logged) {
			browserSignIns += message.startsWith("Browser asked to open") && message.contains("&sid=") ? 1 : 0;
		}
		assertEquals(2, browserSignIns);

		// Closing the start screen while answering option 0 must hide it instead of ending the
		// program.
		answerDialogWith(0);
		startAgain.close();
		assertFalse("closed to the tray", startAgain.isVisible());

		answerDialogWith(1);
		menu(startAgain, EXIT).notifyMouseDown();
	}

	/**
	 * Signs in as seller1 from the sign-in screen; the screen shown next.
	 */
	private Shell signIn(Shell login) {
		collect(login, Text.class, new ArrayList<Text>()).get(0).setText("seller1");
		loginButton(login).notifyMouseDown();
		Shell next = screen();
		assertTrue(next != login);
		return next;
	}

	private static MyButton loginButton(Shell login) {
		// The login button is the second-to-last MyButton under the screen's first child.
		List<MyButton> buttons = collect(login.getChildren()[0], MyButton.class, new ArrayList<MyButton>());
		return buttons.get(buttons.size() - 2);
	}

	/**
	 * Clicks the option of the next dialog that opens.
	 */
	private void answerDialogWith(final int option) {
		// Runs on the next pass of whichever event loop is active, clicks the given option in the
		// first child shell it finds, then stops; with no dialog open it does nothing.
		display.asyncExec(new Runnable() {
			public void run() {
				for (Shell s : display.getShells()) {
					for (Shell dialog : s.getShells()) {
						collect(dialog, MyButton.class, new ArrayList<MyButton>()).get(option).notifyMouseDown();
						return;
					}
				}
			}
		});
	}

	private Shell screen() {
		// Returns the first visible shell in the display's order.
		for (Shell s : display.getShells()) {
			if (s.isVisible()) {
				return s;
			}
		}
		throw new AssertionError("no screen is shown");
	}

	private static MyButton menu(Shell screen, int index) {
		// The menu bar is the first child of the screen's first child; a child that is not a
		// MyButton throws ClassCastException.
		Composite root = (Composite) screen.getChildren()[0];
		return (MyButton) ((Composite) root.getChildren()[0]).getChildren()[index];
	}

	/**
	 * Depth-first with the parent added before its children, so positions such as get(0) or
	 * get(11) follow this order.
	 */
	private static <T> List<T> collect(Control c, Class<T> type, List<T> found) {
		if (type.isInstance(c)) {
			found.add(type.cast(c));
		}
		if (c instanceof Composite) {
			for (Control child : ((Composite) c).getChildren()) {
				collect(child, type, found);
			}
		}
		return found;
	}

	/**
	 * Returns the first label whose text matches exactly, or null.
	 */
	private static Control find(Control c, String text) {
		for (Label label : collect(c, Label.class, new ArrayList<Label>())) {
			if (text.equals(label.getText())) {
				return label;
			}
		}
		return null;
	}
}
