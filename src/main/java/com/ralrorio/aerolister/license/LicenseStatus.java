/*
 * Starts the program once the tray handlers are set. It asks for the password when the user
 * requires one, then opens the login panel if no username is stored and the start form otherwise.
 * Each later screen goes through show(), which wires the shared menu buttons and the window close
 * onto the new form, swaps it in and disposes the old shell afterwards. The class also keeps the
 * static licence day count, filled by computeDaysLeft and read by checkLicense and refresh, and a
 * properties table loaded once from a resource for decode.
 */
package com.ralrorio.aerolister.license;

import com.ebay.sdk.helper.ui.BrowserLauncher;
import com.ralrorio.aerolister.auth.DbSessionHelper;
import com.ralrorio.aerolister.auth.UserDAO;
import com.ralrorio.aerolister.constants.Messages;
import com.ralrorio.aerolister.core.BackgroundTask;
import com.ralrorio.aerolister.core.ClickListener;
import com.ralrorio.aerolister.core.ServerApi;
import com.ralrorio.aerolister.core.Task;
import com.ralrorio.aerolister.core.TaskExecutor;
import com.ralrorio.aerolister.core.TaskThread;
import com.ralrorio.aerolister.gui.controller.InputController;
import com.ralrorio.aerolister.gui.controller.LicenceController;
import com.ralrorio.aerolister.gui.controller.MessageLogController;
import com.ralrorio.aerolister.gui.controller.PlaceholderController;
import com.ralrorio.aerolister.gui.controller.SellingController;
import com.ralrorio.aerolister.gui.controller.SettingsController;
import com.ralrorio.aerolister.gui.controller.SoldController;
import com.ralrorio.aerolister.gui.controller.UnsoldController;
import com.ralrorio.aerolister.gui.design.MyProgressBar;
import com.ralrorio.aerolister.gui.forms.BaseForm;
import com.ralrorio.aerolister.gui.forms.BuyNowForm;
import com.ralrorio.aerolister.gui.forms.ChoiceDialog;
import com.ralrorio.aerolister.gui.forms.CloseToTrayForm;
import com.ralrorio.aerolister.gui.forms.DefaultSettingsForm;
import com.ralrorio.aerolister.gui.forms.InputDialog;
import com.ralrorio.aerolister.gui.forms.LogMessagesForm;
import com.ralrorio.aerolister.gui.forms.LoginPanel;
import com.ralrorio.aerolister.gui.forms.MyEbaySellingForm;
import com.ralrorio.aerolister.gui.forms.MyEbayUnSoldForm;
import com.ralrorio.aerolister.gui.forms.SoldItemsForm;
import com.ralrorio.aerolister.gui.forms.StartForm;
import com.ralrorio.aerolister.listing.EbayService;
import com.ralrorio.aerolister.main.Main;
import com.ralrorio.aerolister.model.User;

import java.io.InputStream;
import java.util.Date;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * The licence status of the signed-in user, and the start of the program: the password prompt, the
 * first screen and the handlers that lead from one screen to another.
 */
public class LicenseStatus {
	/**
	 * Filled once by the static block. If loading fails it stays empty, and decode then returns
	 * every text unchanged.
	 */
	private static final Properties settings = new Properties();

	static {
		try {
			// A missing resource gives null here, so load throws and the catch below prints the
			// trace.
			InputStream is = LicenseStatus.class.getResourceAsStream("hidden.properties");
			settings.load(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * -2: no information, -1: lookup failed, 0: expired, otherwise days left
	 */
	public static int daysLeft = -2;

	/**
	 * The single button shown by the password prompt and the message dialogs.
	 */
	private static final String CONTINUE_IMAGE = "/com/ralrorio/aerolister/gui/design/image/btn_continue.png";

	private final Main main;
	/**
	 * The form on screen; the tray Open item, close and refresh act on it. It is null until the
	 * first show().
	 */
	private BaseForm current;

	public LicenseStatus(Main main) {
		this.main = main;
		addTrayHandlers();
		User user = UserDAO.getCurrentUser();
		// Closing the prompt exits the program without ever showing a form.
		if (user.isCheckPassword() && !askPassword(user)) {
			exit();
			return;
		}
		try {
			// A null or empty username means nobody has signed in yet.
			if (user.getUsername() == null || user.getUsername().length() == 0) {
				showLogin();
			} else {
				showStart();
			}
		} catch (Exception e) {
			// On failure the error is logged and no form is shown.
			BackgroundTask.reportError(e, "Cannot open the first screen:", "");
		}
	}

	/**
	 * This machine's setting for a hidden text, or the text itself where none is given.
	 */
	public static String decode(String text) {
		// getProperty returns the second argument when the key is absent.
		return settings.getProperty(text, text);
	}

	public static void checkLicense() {
		// The no-information (-2), failed (-1) and expired (0) cases all throw.
		if (daysLeft <= 0) {
			throw new IllegalStateException("This version has no valid licence.");
		}
	}

	/**
	 * Days from eBay's official time to the stored licence expiry, rounded up.
	 */
	static void computeDaysLeft() {
		// With no stored expiry, daysLeft goes back to "no information".
		Date expire = UserDAO.getCurrentUser().getLicenseExpire();
		if (expire == null) {
			daysLeft = -2;
			return;
		}
		try {
			long now = ServerApi.getCalendar().getTimeInMillis();
			// 86400000 is the number of milliseconds in a day. For example, an expiry 36 hours
			// ahead gives 1.5, rounded up to 2; an expiry in the past gives a negative count,
			// which becomes 0.
			daysLeft = (int) Math.max(0, Math.ceil((expire.getTime() - now) / 86400000.0));
		} catch (Exception e) {
			BackgroundTask.reportError(e, "Cannot get eBay official time", "");
			// -1 tells a failed time lookup apart from a missing expiry.
			daysLeft = -1;
		}
	}

	public void refresh() {
		// The count is computed first, so the label and buttons use the new value.
		computeDaysLeft();
		current.refreshExpiryLabel(current.getShell().getDisplay());
		current.setButtonsEnabled(daysLeft > 0, daysLeft <= 0);
	}

	/**
	 * Asks until the password is right; false when the prompt is closed.
	 */
	private boolean askPassword(User user) {
		// A wrong password opens the prompt again, with no limit on attempts. Only a prompt closed
		// with no choice, giving an index below 0, stops the loop.
		while (true) {
			InputDialog dialog = new InputDialog(main.getFakeShell(), "Please enter your password:",
					new String[] { CONTINUE_IMAGE }, null);
			if (dialog.getSelectedIndex() < 0) {
				return false;
			}
			if (user.passwordMatches(dialog.getInput())) {
				return true;
			}
		}
	}

	/**
	 * Shows the form in place of the current one, with the menu handlers on it.
	 */
	private void show(BaseForm form) {
		final BaseForm last = current;
		// current is set before the old shell is disposed, so tray and close handlers reach the
		// new form.
		current = form;
		addMenuHandlers(form);
		// The controller has filled the form since BaseForm laid it out.
		form.relayout();
		// The first form passes null as the old shell.
		main.placeShellToLastPointAndHideLastAndActivateNew(last == null ? null : last.getShell(), form.getShell(), this);
		if (last != null) {
			// Later, so that the handler that asked for the new form returns first.
			Main.getDisplay().asyncExec(new Task() {
				@Override
				public void runCommand() throws Throwable {
					last.getShell().dispose();
				}
			});
		}
	}

	private void showStart() throws Exception {
		StartForm f = new StartForm(main.open());
		new PlaceholderController(f);
		show(f);
	}

	private void showLogin() throws Exception {
		final LoginPanel panel = new LoginPanel(main.open());
		final InputController controller = new InputController(panel);
		// Both buttons run the same sign-in.
		ClickListener signIn = new ClickListener() {
			@Override
			protected void myMouseDown(MouseEvent e) throws Throwable {
				signIn(panel, controller);
			}
		};
		panel.getLoginButton().addMouseListener(signIn);
		panel.getRegisterButton().addMouseListener(signIn);
		panel.getUsernameField().addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Enter or line feed in the username field asks the controller to start the
				// sign-in.
				if (e.character == SWT.CR || e.character == SWT.LF) {
					controller.triggerSignIn();
				}
			}
		});
		show(panel);
	}

	/**
	 * Fetches a token for the user id under a progress bar whose abort button cancels it.
	 */
	private void signIn(LoginPanel panel, InputController controller) throws Exception {
		// Without a user id, no token request is made.
		if (!controller.hasUsername()) {
			panel.getInfoLabel().setText("Please enter your eBay user ID.");
			return;
		}
		final String userId = controller.getUsername().trim();
		final EbayService ebay = EbayService.getInstance();
		TaskThread thread = new TaskThread(new Task() {
			@Override
			public void runCommand() throws Throwable {
				// The result holds either the token or the throwable, so the UI thread can show
				// the error text; the rethrow lets Task.run log it as well.
				try {
					setResult(ebay.fetchAuthToken(userId, "Fetching your eBay token..."));
				} catch (Throwable t) {
					setResult(t);
					throw t;
				}
			}
		});
		// The abort button sets the service's cancel flag, and setAbortFieldToDefault clears it
		// again.
		new MyProgressBar(panel.getShell(), thread, "Please sign in to eBay in your browser.", null,
				new MyProgressBar.AbortNotifierAble() {
					public void notifyAbortSent() {
						ebay.setCancelled(true);
					}

					public void setAbortFieldToDefault() {
						ebay.setCancelled(false);
					}
				});
		// The result is read once the bar returns; a result that is neither a token nor a
		// throwable shows "Sign in failed."
		Object result = thread.getResult();
		// A token stores the user id, token, hard expiry and e-mail on the current user and saves
		// it before the start form opens.
		if (result instanceof EbayService.AuthToken) {
			EbayService.AuthToken token = (EbayService.AuthToken) result;
			User user = UserDAO.getCurrentUser();
			user.setUsername(userId);
			user.setAuthToken(token.getToken());
			user.setExpDate(token.getHardExpirationTime().getTime());
			user.setEmail(ebay.getUser(userId).getEmail());
			DbSessionHelper.save(user);
			showStart();
		} else {
			panel.getInfoLabel().setText(result instanceof Throwable ? ((Throwable) result).getMessage() : "Sign in failed.");
			// Lays out the label's parent again so the new message fits.
			panel.getInfoLabel().getParent().layout();
		}
	}

	/**
	 * Each form gets the same menu handlers. Each screen button builds a fresh form, attaches its
	 * controller and shows it in place of the current one.
	 */
	private void addMenuHandlers(final BaseForm form) {
		form.getSignInButton().addMouseListener(new ClickListener() {
			@Override
			protected void myMouseDown(MouseEvent e) throws Throwable {
				showLogin();
			}
		});
		form.getSoldButton().addMouseListener(new ClickListener() {
			@Override
			protected void myMouseDown(MouseEvent e) throws Throwable {
				SoldItemsForm f = new SoldItemsForm(main.open());
				new SoldController(f);
				show(f);
			}
		});
		form.getUnsoldButton().addMouseListener(new ClickListener() {
			@Override
			protected void myMouseDown(MouseEvent e) throws Throwable {
				MyEbayUnSoldForm f = new MyEbayUnSoldForm(main.open());
				new UnsoldController(f);
				show(f);
			}
		});
		form.getSellingButton().addMouseListener(new ClickListener() {
			@Override
			protected void myMouseDown(MouseEvent e) throws Throwable {
				MyEbaySellingForm f = new MyEbaySellingForm(main.open());
				new SellingController(f);
				show(f);
			}
		});
		form.getSettingsButton().addMouseListener(new ClickListener() {
			@Override
			protected void myMouseDown(MouseEvent e) throws Throwable {
				showSettings();
			}
		});
		form.getLogsButton().addMouseListener(new ClickListener() {
			@Override
			protected void myMouseDown(MouseEvent e) throws Throwable {
				showLogs();
			}
		});
		form.getBuyNowButton().addMouseListener(new ClickListener() {
			@Override
			protected void myMouseDown(MouseEvent e) throws Throwable {
				BuyNowForm f = new BuyNowForm(main.open());
				new LicenceController(f);
				show(f);
			}
		});
		ClickListener help = new ClickListener() {
			@Override
			protected void myMouseDown(MouseEvent e) throws Throwable {
				// Opens the help link, taken from the message bundle, in the system browser.
				BrowserLauncher.openURL(Messages.getString("Form.4"));
			}
		};
		form.getHelpButton().addMouseListener(help);
		form.getHelpIconButton().addMouseListener(help);
		form.getExitButton().addMouseListener(new ClickListener() {
			@Override
			protected void myMouseDown(MouseEvent e) throws Throwable {
				close(true);
			}
		});
		form.getShell().addListener(SWT.Close, new Listener() {
			public void handleEvent(Event e) {
				// The close is vetoed so close(false) decides between the tray and exiting.
				e.doit = false;
				close(false);
			}
		});
	}

	private void showSettings() {
		final DefaultSettingsForm f = new DefaultSettingsForm(main.open());
		final SettingsController controller = new SettingsController(f);
		f.getApplyButton().addMouseListener(new ClickListener() {
			@Override
			protected void myMouseDown(MouseEvent e) throws Throwable {
				// Settings are saved only when the password check returns no error text; otherwise
				// the error is shown in a dialog.
				String error = controller.validatePassword();
				if (error != null) {
					new ChoiceDialog(f.getShell(), error, new String[] { CONTINUE_IMAGE }, null, true, null);
				} else {
					controller.saveSettings();
				}
			}
		});
		f.getCheckPasswordButton().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				controller.updatePasswordFields();
			}
		});
		f.getAutoSendInvoiceButton().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				controller.updateCopyEmailState();
			}
		});
		show(f);
	}

	private void showLogs() throws Exception {
		final LogMessagesForm f = new LogMessagesForm(main.open());
		final MessageLogController controller = new MessageLogController(f);
		f.getLogFilterCombo().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				controller.reloadLog();
			}
		});
		f.getSendErrorLogButton().addMouseListener(new ClickListener() {
			@Override
			protected void myMouseDown(MouseEvent e) throws Throwable {
				// sendLogs returns null on success and the throwable on failure.
				Throwable error = controller.sendLogs();
				new ChoiceDialog(f.getShell(), error == null ? "The logs have been sent." : "The logs could not be sent.",
						new String[] { CONTINUE_IMAGE }, null, true, null);
			}
		});
		show(f);
	}

	/**
	 * Exit, or closing the window: asks whether to go to the tray while the user wants to be asked.
	 * A closed question does nothing.
	 */
	private void close(boolean exitButton) {
		User user = UserDAO.getCurrentUser();
		// Without the question, closing the window goes to the tray and the exit button exits.
		boolean toTray = !exitButton;
		if (user.isAskTray()) {
			CloseToTrayForm question = new CloseToTrayForm(current.getShell(), "Minimize to the tray or exit?",
					new String[] { "Tray", "Exit" }, null);
			// The "stop asking" choice is saved even if the question is then dismissed.
			if (question.isCloseToTray()) {
				user.setAskTray(false);
				DbSessionHelper.save(user);
			}
			if (question.getSelectedIndex() < 0) {
				return;
			}
			// Index 0 is the "Tray" button.
			toTray = question.getSelectedIndex() == 0;
		}
		if (toTray) {
			// Hiding keeps the form alive, so the tray's Open item can show it again.
			current.getShell().setVisible(false);
		} else {
			exit();
		}
	}

	private void exit() {
		// Disposes every shell of the display, then the tray icon, then shuts down the task
		// executor.
		for (Shell shell : Main.getDisplay().getShells()) {
			shell.dispose();
		}
		if (main.getTrayItem() != null) {
			main.getTrayItem().dispose();
		}
		TaskExecutor.shutdown();
	}

	private void addTrayHandlers() {
		// With no tray item there is nothing to hook.
		if (main.getTrayItem() == null) {
			return;
		}
		main.getTrayItem().addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				main.getTipOnLeftClick().setVisible(true);
			}
		});
		main.getTrayItem().addListener(SWT.MenuDetect, new Listener() {
			public void handleEvent(Event e) {
				main.getMenu().setVisible(true);
			}
		});
		main.getMenuItemOpen().addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				// Brings the current form back into view and activates it, for example after it
				// was hidden to the tray.
				current.getShell().setVisible(true);
				current.getShell().setActive();
			}
		});
		main.getMenuItemExit().addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				exit();
			}
		});
	}
}
