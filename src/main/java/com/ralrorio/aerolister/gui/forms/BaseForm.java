/*
 * Builds the common frame that every application form shares: a two-column root panel holding a
 * left menu of image buttons and a right content area stacked as header, main panel and a footer
 * with expiry and version text. The constructor runs a fixed sequence: the preBuild hook, creation
 * of the panels, the subclass's buildBody to fill mainPanel, a global font pass, font overrides
 * for the timer labels, the subclass's applyFonts, a layout, and finally a one-second timer chain
 * that shows the time since the current user's last activity. Subclasses and controllers reach the
 * menu buttons through getters to attach behaviour. Later they call setButtonsEnabled and
 * refreshExpiryLabel to reflect session and license state.
 */
package com.ralrorio.aerolister.gui.forms;

import com.ebay.sdk.helper.ui.BrowserLauncher;
import com.ralrorio.aerolister.auth.UserDAO;
import com.ralrorio.aerolister.constants.AeroConstants;
import com.ralrorio.aerolister.constants.Messages;
import com.ralrorio.aerolister.core.ClickListener;
import com.ralrorio.aerolister.core.ServerApi;
import com.ralrorio.aerolister.core.Task;
import com.ralrorio.aerolister.license.LicenseStatus;
import com.ralrorio.aerolister.gui.design.MyButton;
import com.swtdesigner.SWTResourceManager;

import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Subclasses supply buildBody and applyFonts; the panel fields are protected so those hooks can
 * add widgets to mainPanel and the other panels.
 */
public abstract class BaseForm {
	protected final Shell shell;

	protected Composite rootPanel;
	private Composite contentArea;
	protected Composite headerPanel;
	protected Composite mainPanel;
	protected Composite menuPanel;
	protected Composite expiryPanel; 
	private MyButton refreshButton , settingsButton;
	private MyButton soldButton , unsoldButton , sellingButton , logsButton;
	private Label refreshCaption , timeValueLabel;
	private MyButton helpIconButton, helpButton , buyNowButton , exitButton , signInButton;
	private Label expiryLabel;
	
	/**
	 * Runs from the BaseForm constructor before any widget exists and before the subclass's own
	 * field initializers have run, so anything it assigns to a subclass field that has an
	 * initializer is overwritten afterwards.
	 */
	protected void preBuild(){}

	public BaseForm(Shell shell) {
		this.shell = shell;
		preBuild();
		createRootPanel();
		// Creation order fixes placement: rootPanel has two columns, so the menu created first
		// lands in the left column and the content area in the right; inside the one-column
		// content area the header, main panel and expiry footer stack top to bottom in the order
		// they are created.
		createMenu();
		createContentArea();
		createHeader();
		createMainPanel();
		createExpiryPanel();
		// buildBody must leave at least one child in mainPanel, because the constructor styles
		// mainPanel's first child a few steps later and an empty panel would throw
		// ArrayIndexOutOfBoundsException.
		buildBody();
		// The recursive pass replaces the font of every control below the shell, including fonts
		// set while building, so all specific fonts have to be applied after it, which is why the
		// label overrides and applyFonts follow.
		applyFontRecursively(shell);
		timeValueLabel.setFont(SWTResourceManager.getFont("Verdana", 12, SWT.ITALIC));
		refreshCaption.setFont(SWTResourceManager.getFont("Verdana", 12, SWT.ITALIC));
		applyFonts();
		// The first child that buildBody put into mainPanel gets the 18-point italic font,
		// overriding any font applyFonts gave it.
		mainPanel.getChildren()[0].setFont(SWTResourceManager.getFont("Verdana", 18, SWT.ITALIC));
		rootPanel.layout();
		// Starts the self-rescheduling timer last, once timeValueLabel exists and the layout is
		// done, since each tick sets its text and lays out its parent.
		showTimeSinceRefresh();
	}

	/**
	 * Shows the time since the last finished refresh, and again every second while the label lives.
	 */
	private void showTimeSinceRefresh() {
		// The disposed check is what ends the chain: once the form is gone no further timerExec is
		// scheduled, and without it setText on a disposed label would throw.
		if (timeValueLabel.isDisposed())
			return;
		final Date last = UserDAO.getCurrentUser().getLastActTime();
		// Elapsed whole seconds since the last activity; for example 3725 seconds gives 3725/3600
		// = 1 hour, 3725/60 % 60 = 2 minutes and 3725 % 60 = 5 seconds, shown as 1:02:05. Hours do
		// not wrap, so 90000 seconds shows 25:00:00.
		final long s = last == null ? 0 : (System.currentTimeMillis() - last.getTime()) / 1000;
		setRefreshText(last == null ? "never" : String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
		// Re-lays out the header row because the text width changes from "never" to a time and as
		// the hours gain digits.
		timeValueLabel.getParent().layout();
		// timerExec runs the next call on the UI thread after about a second, and each call
		// schedules exactly one successor, so every call from outside starts its own independent
		// chain.
		shell.getDisplay().timerExec(1000, new Runnable() {
			public void run() {
				showTimeSinceRefresh();
			}
		});
	}

	/**
	 * Footer row of two columns: the expiry text sits left at its natural width, while the version
	 * label grabs the spare width and aligns right, which pushes it to the right edge.
	 */
	private void createExpiryPanel() {
		expiryPanel = new Composite(contentArea, SWT.NONE);
		GridData gd_expiryPanel = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		GridLayout gl_expiryPanel = new GridLayout();
		gl_expiryPanel.horizontalSpacing = 0;
		gl_expiryPanel.verticalSpacing = 0;
		gl_expiryPanel.numColumns = 2;
		gl_expiryPanel.marginWidth = 0;
		gl_expiryPanel.marginHeight = 0;
		expiryPanel.setLayout(gl_expiryPanel);
		expiryPanel.setLayoutData(gd_expiryPanel);
		
		expiryLabel = new Label(expiryPanel, SWT.NONE);
		expiryLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));		expiryLabel.setForeground(AeroConstants.AFTER_LOGIN_TIME_COLOR);
		
		// Called from the UI thread here, so syncExec runs the update at once and the label has
		// its text before the first layout.
		refreshExpiryLabel(shell.getDisplay());
		Label version = new Label(expiryPanel, SWT.NONE);
		version.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false));
		// The version text is a localized prefix followed by whatever ServerApi reports.
		version.setText(Messages.getString("Form.0") + ServerApi.getVersion());
		version.setForeground(AeroConstants.AFTER_LOGIN_TIME_COLOR);
		
	}

	private void createRootPanel() {
		shell.addKeyListener(new KeyListener() {

			@Override
			public void keyReleased(KeyEvent arg0) {

			}

			@Override
			public void keyPressed(KeyEvent arg0) {
				System.out.println(arg0.character);
				
			}
		});
		// Two columns with 5-pixel margins and 5 pixels between menu and content; which child
		// lands in which column depends only on creation order in the constructor.
		rootPanel = new Composite(shell, SWT.NONE);

		GridData gd_rootPanel = new GridData(SWT.FILL, SWT.FILL, true, true, 1,
				1);

		GridLayout gl_rootPanel = new GridLayout();
		gl_rootPanel.horizontalSpacing = 5;
		gl_rootPanel.verticalSpacing = 0;
		gl_rootPanel.numColumns = 2;
		gl_rootPanel.marginWidth = 5;
		gl_rootPanel.marginHeight = 5;

		rootPanel.setLayout(gl_rootPanel);

		rootPanel.setLayoutData(gd_rootPanel);
	}

	/**
	 * Grabs space both ways, so mainPanel takes all the height that the header and expiry footer,
	 * which do not grab vertically, leave over; subclasses build their bodies into it.
	 */
	private void createMainPanel() {
		mainPanel = new Composite(contentArea, SWT.NONE);
		GridData gd_mainPanel = new GridData(SWT.FILL, SWT.FILL, true, true);
		GridLayout gl_mainPanel = new GridLayout();
		gl_mainPanel.horizontalSpacing = 0;
		gl_mainPanel.verticalSpacing = 0;
		gl_mainPanel.numColumns = 1;
		gl_mainPanel.marginWidth = 0;
		gl_mainPanel.marginHeight = 0;
		mainPanel.setLayout(gl_mainPanel);
		mainPanel.setLayoutData(gd_mainPanel);
	}

	/**
	 * One column with no margins or spacing, so header, main panel and footer sit flush against
	 * each other.
	 */
	private void createContentArea() {
		contentArea = new Composite(rootPanel, SWT.NONE);
		GridData gd_contentArea = new GridData(SWT.FILL, SWT.FILL, true, true);
		GridLayout gl_contentArea = new GridLayout();
		gl_contentArea.horizontalSpacing = 0;
		gl_contentArea.verticalSpacing = 0;
		gl_contentArea.numColumns = 1;
		gl_contentArea.marginWidth = 0;
		gl_contentArea.marginHeight = 0;
		contentArea.setLayout(gl_contentArea);
		contentArea.setLayoutData(gd_contentArea);
	}

	private void createHeader() {
		// The header has two columns: an action row on the left with the refresh caption, the
		// elapsed-time label and the help icon, and the clickable logo on the right.
		headerPanel = new Composite(contentArea, SWT.NONE);
		GridData gd_headerPanel = new GridData(SWT.FILL, SWT.TOP, true, false,
				1, 1);
		GridLayout gl_headerPanel = new GridLayout();
		gl_headerPanel.numColumns = 2;
		gl_headerPanel.horizontalSpacing = 0;
		gl_headerPanel.verticalSpacing = 0;
		gl_headerPanel.marginWidth = 0;
		gl_headerPanel.marginHeight = 0;
		headerPanel.setLayout(gl_headerPanel);
		headerPanel.setLayoutData(gd_headerPanel);
		Composite actionHeader = new Composite(headerPanel, SWT.NONE);
		actionHeader.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false));
		GridLayout layoutactionHeader = new GridLayout();
		layoutactionHeader.numColumns = 3;
		layoutactionHeader.marginWidth = 0;
		actionHeader.setLayout(layoutactionHeader);

		refreshCaption = new Label(actionHeader, SWT.NONE);
		// This font is replaced by the constructor's recursive font pass and then by its italic
		// override.
		refreshCaption.setFont(SWTResourceManager.getFont("", 12, SWT.NORMAL));
		refreshCaption.setForeground(AeroConstants.AFTER_LOGIN_LABEL_COLOR);
		refreshCaption.setText("Time since last refresh:");
		timeValueLabel = new Label(actionHeader, SWT.NONE);
		GridData gd_timeValueLabel = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
		timeValueLabel.setLayoutData(gd_timeValueLabel);
		timeValueLabel.setForeground(AeroConstants.AFTER_LOGIN_TIME_COLOR);

		helpIconButton = new MyButton(actionHeader, SWT.NONE, 1);
		GridData gd_helpIconButton = new GridData(SWT.CENTER, SWT.CENTER, true,
				false);
		gd_helpIconButton.horizontalIndent = 10;
		helpIconButton.setLayoutData(gd_helpIconButton);
		helpIconButton.setImage(MyEbayForm.class, "/com/ralrorio/aerolister/gui/design/image/btn_help.png", 1);
		
		MyButton logo = new MyButton(headerPanel, SWT.NONE, 1);
		logo.setImage(BaseForm.class, "/com/ralrorio/aerolister/gui/design/image/logo.png", 1);
		logo.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
		
		// Clicking the logo opens the address stored under the message key Form.1 in a browser.
		logo.addMouseListener(new ClickListener() {
			@Override
			protected void myMouseDown(MouseEvent e) throws Throwable{
				BrowserLauncher.openURL(Messages.getString("Form.1"));
			}
		});
	}

	/**
	 * The left menu is one column: a compatibility badge at the top, nine image buttons stacked
	 * below it with indents alternating between the lower and bigger menu indent, and a logo panel
	 * at the bottom.
	 */
	private void createMenu() {
		menuPanel = new Composite(rootPanel, SWT.NONE);
		menuPanel.setForeground(SWTResourceManager.getColor(255, 128, 0));
		GridData gd_composite = new GridData(SWT.LEFT, SWT.FILL, false, true,
				1, 1);
		GridLayout gl_composite = new GridLayout();
		gl_composite.horizontalSpacing = 0;
		gl_composite.verticalSpacing = 0;
		gl_composite.numColumns = 1;
		gl_composite.marginWidth = 5;
		gl_composite.marginHeight = 5;
		menuPanel.setLayout(gl_composite);
		menuPanel.setLayoutData(gd_composite);

		Composite eBayCompatability = new Composite(menuPanel, SWT.NONE);
		GridData gd_eBayCompatability = new GridData(SWT.LEFT, SWT.TOP, true,
				true, 1, 1);
		// minimumHeight only takes effect because this cell grabs vertical space, keeping the
		// badge area at least 100 pixels tall.
		gd_eBayCompatability.minimumHeight = 100;
		eBayCompatability.setLayoutData(gd_eBayCompatability);

		GridLayout gl_eBayCompatible = new GridLayout();
		gl_eBayCompatible.marginWidth = 0;
		gl_eBayCompatible.marginHeight = 0;
		eBayCompatability.setLayout(gl_eBayCompatible);

		Label eBayCompatabilityIcon = new Label(eBayCompatability, SWT.NONE);
		eBayCompatabilityIcon.setImage(SWTResourceManager
				.getImage(BaseForm.class,
						"/com/ralrorio/aerolister/gui/design/image/compatible_68x53.png"));

		// The badge opens the address under message key Form.2 when clicked.
		eBayCompatabilityIcon.addMouseListener(new ClickListener() {			
			@Override
			protected void myMouseDown(MouseEvent e) throws Throwable{
				BrowserLauncher.openURL(Messages.getString("Form.2"));
			}
		});

		GridData compatibilityIconData = new GridData(SWT.LEFT, SWT.TOP, false, false);
		compatibilityIconData.verticalIndent = 30;
		compatibilityIconData.horizontalIndent = 40;
		eBayCompatabilityIcon.setLayoutData(compatibilityIconData);
		// Unlike the other menu buttons, the help button grabs vertical space and aligns to the
		// bottom, so it shares the spare menu height with the badge area and the logo panel and
		// sits apart from the buttons above it.
		GridData helpButtonData = new GridData(SWT.LEFT, SWT.BOTTOM,true, true);
		helpButtonData.horizontalIndent = AeroConstants.INDENT_IN_MENU_LOWER;
		GridData hb = new GridData(SWT.LEFT, SWT.BOTTOM,true, true);
		hb.horizontalIndent = AeroConstants.INDENT_IN_MENU_BIGGER;

		// Each menu button gets its own GridData from menuButtonData; the getters below let other
		// code attach click handlers to them.
		signInButton = new MyButton(menuPanel, SWT.NONE, 2);
		
		signInButton.setAnimImage(BaseForm.class, "/com/ralrorio/aerolister/gui/design/image/gear_orange.gif", 1, "/com/ralrorio/aerolister/gui/design/image/gear_gray.gif");
		
		signInButton.setImage(BaseForm.class, "/com/ralrorio/aerolister/gui/design/image/txt_sign_in.gif", 2);
		signInButton.setLayoutData(menuButtonData(AeroConstants.INDENT_IN_MENU_LOWER));

		soldButton = new MyButton(menuPanel, SWT.NONE, 2);
		
		soldButton.setAnimImage(BaseForm.class, "/com/ralrorio/aerolister/gui/design/image/gear_orange.gif", 1, "/com/ralrorio/aerolister/gui/design/image/gear_gray.gif");
		
		soldButton.setImage(BaseForm.class, "/com/ralrorio/aerolister/gui/design/image/txt_sold.gif", 2);
		soldButton.setLayoutData(menuButtonData(AeroConstants.INDENT_IN_MENU_BIGGER));
		unsoldButton = new MyButton(menuPanel, SWT.NONE, 2);
		
		unsoldButton.setAnimImage(BaseForm.class, "/com/ralrorio/aerolister/gui/design/image/gear_orange.gif", 1, "/com/ralrorio/aerolister/gui/design/image/gear_gray.gif");
		
		unsoldButton.setImage(BaseForm.class, "/com/ralrorio/aerolister/gui/design/image/txt_unsold.gif", 2);
		unsoldButton.setLayoutData(menuButtonData(AeroConstants.INDENT_IN_MENU_LOWER));
		sellingButton = new MyButton(menuPanel, SWT.NONE,2);
		
		sellingButton.setAnimImage(BaseForm.class, "/com/ralrorio/aerolister/gui/design/image/gear_orange.gif", 1, "/com/ralrorio/aerolister/gui/design/image/gear_gray.gif");
		
		sellingButton.setImage(BaseForm.class, "/com/ralrorio/aerolister/gui/design/image/txt_selling.gif", 2);
		sellingButton.setLayoutData(menuButtonData(AeroConstants.INDENT_IN_MENU_BIGGER));
		settingsButton = new MyButton(menuPanel, SWT.NONE,2);
		
		settingsButton.setAnimImage(BaseForm.class, "/com/ralrorio/aerolister/gui/design/image/gear_orange.gif", 1,  "/com/ralrorio/aerolister/gui/design/image/gear_gray.gif");
		
		settingsButton.setImage(BaseForm.class, "/com/ralrorio/aerolister/gui/design/image/txt_settings.gif", 2);
		settingsButton.setLayoutData(menuButtonData(AeroConstants.INDENT_IN_MENU_LOWER));
		logsButton = new MyButton(menuPanel, SWT.NONE,2);
		
		logsButton.setAnimImage(BaseForm.class, "/com/ralrorio/aerolister/gui/design/image/gear_orange.gif", 1, "/com/ralrorio/aerolister/gui/design/image/gear_gray.gif");
		
		logsButton.setImage(BaseForm.class, "/com/ralrorio/aerolister/gui/design/image/txt_logs.gif", 2);
		logsButton.setLayoutData(menuButtonData(AeroConstants.INDENT_IN_MENU_BIGGER));
		helpButton = new MyButton(menuPanel, SWT.NONE,2);
		
		helpButton.setAnimImage(BaseForm.class, "/com/ralrorio/aerolister/gui/design/image/gear_orange.gif", 1, "/com/ralrorio/aerolister/gui/design/image/gear_gray.gif");
		
		helpButton.setImage(BaseForm.class, "/com/ralrorio/aerolister/gui/design/image/txt_help.gif", 2);
		helpButton.setLayoutData(helpButtonData);
		buyNowButton = new MyButton(menuPanel, SWT.NONE,2);
		
		buyNowButton.setAnimImage(BaseForm.class, "/com/ralrorio/aerolister/gui/design/image/gear_orange.gif", 1, "/com/ralrorio/aerolister/gui/design/image/gear_gray.gif");
		
		buyNowButton.setImage(BaseForm.class, "/com/ralrorio/aerolister/gui/design/image/txt_buy_now.gif", 2);
		buyNowButton.setLayoutData(menuButtonData(AeroConstants.INDENT_IN_MENU_BIGGER));
		exitButton = new MyButton(menuPanel, SWT.NONE,2);
		
		exitButton.setAnimImage(BaseForm.class, "/com/ralrorio/aerolister/gui/design/image/gear_orange.gif", 1, "/com/ralrorio/aerolister/gui/design/image/gear_gray.gif");
		
		exitButton.setImage(BaseForm.class, "/com/ralrorio/aerolister/gui/design/image/txt_exit.gif", 2);
		exitButton.setLayoutData(menuButtonData(AeroConstants.INDENT_IN_MENU_LOWER));

		Composite logoPanel = new Composite(menuPanel, SWT.NONE);
		logoPanel.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, true));
		GridLayout layoutLogoPanel = new GridLayout();
		layoutLogoPanel.verticalSpacing = 10;
		layoutLogoPanel.marginWidth = 0;
		layoutLogoPanel.marginHeight = 0;
		logoPanel.setLayout(layoutLogoPanel);
		Label companyLogo = new Label(logoPanel, SWT.NONE);
		companyLogo.setImage(SWTResourceManager.getImage(BaseForm.class, "/com/ralrorio/aerolister/gui/design/image/initon_logo.png"));
		// The bottom logo opens the address under message key Form.3 when clicked.
		companyLogo.addMouseListener(new ClickListener() {			
			@Override
			protected void myMouseDown(MouseEvent e) throws Throwable{
				BrowserLauncher.openURL(Messages.getString("Form.3"));
			}
		});
		companyLogo.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true,true));

	}

	/**
	 * The layout data of one menu button. Each button needs its own, because GridData caches the
	 * size of the control that it lays out.
	 */
	private static GridData menuButtonData(int horizontalIndent) {
		GridData data = new GridData(SWT.LEFT, SWT.BEGINNING, true, false);
		data.horizontalIndent = horizontalIndent;
		return data;
	}

	/**
	 * Called from the BaseForm constructor after all panels exist; implementations add their
	 * widgets to mainPanel and must add at least one, which the constructor then styles.
	 */
	protected abstract void buildBody();
	/**
	 * Called after the recursive font pass, so fonts set here survive it; like buildBody it runs
	 * before the subclass constructor body.
	 */
	protected abstract void applyFonts();
	

	/**
	 * Walks the tree depth first and sets every descendant, but not the composite passed in, to
	 * the application font, replacing any font set before; being static, it can be used on any
	 * composite.
	 */
	public static void applyFontRecursively(Composite composite) {
		for (Control currentControl : composite.getChildren()) {

			currentControl.setFont(SWTResourceManager.getFont(AeroConstants.FONT_NAME, AeroConstants.FONT_SIZE, SWT.NORMAL));

			if (currentControl instanceof Composite) {
				applyFontRecursively((Composite) currentControl);
			}

		}

	}

	/**
	 * Passing true twice flushes cached sizes and lays out every descendant, which is needed after
	 * widgets have been added or removed deep in the tree.
	 */
	public void relayout() {
		shell.layout(true, true);
	}

	public Shell getShell() {
		return shell;
	}

	public MyButton getRefreshButton() {
		return refreshButton;
	}

	public MyButton getSettingsButton() {
		return settingsButton;
	}

	public MyButton getSellingButton() {
		return sellingButton;
	}

	public MyButton getSoldButton() {
		return soldButton;
	}

	public MyButton getUnsoldButton() {
		return unsoldButton;
	}
	/**
	 * The timer overwrites this text every second, so text set by other callers lasts only until
	 * the next tick.
	 */
	public void  setRefreshText(String text){
		timeValueLabel.setText(text);
	}

	public Label getTimeLabel() {
		return timeValueLabel;
	}

	public MyButton getHelpIconButton() {
		return helpIconButton;
	}

	public MyButton getLogsButton() {
		return logsButton;
	}

	public MyButton getBuyNowButton() {
		return buyNowButton;
	}

	public MyButton getHelpButton() {
		return helpButton;
	}

	public MyButton getExitButton() {
		return exitButton;
	}

	public MyButton getSignInButton() {
		return signInButton; 
	}
	
	/**
	 * The sold, unsold, selling and settings buttons follow isOpen and the buy-now button follows
	 * isResourceExpired; sign-in, logs, help and exit are left as they are.
	 */
	public void setButtonsEnabled(boolean isOpen,boolean isResourceExpired){
		soldButton.setEnablity(isOpen);
		unsoldButton.setEnablity(isOpen);
		sellingButton.setEnablity(isOpen);
		settingsButton.setEnablity(isOpen);
		buyNowButton.setEnablity(isResourceExpired);
	}
	
	public void refreshExpiryLabel(Display display) {
		// syncExec runs the update on the UI thread and blocks the caller until it finishes, so
		// this can be called from a background thread.
		display.syncExec(new Task() {
			
			@Override
			public void runCommand() throws Throwable {
				String text = "";
				// -2: no information, -1: lookup failed, 0: expired, otherwise days left
				switch(LicenseStatus.daysLeft){
				case -2:
					text = "";
					break;
				case -1:
					text = "There was a communication error while getting expiration time.";
					break;
				case 0:
					text = "This version has expired.";
					break;
				default:
					// For example, 1 gives "This version will expire in 1 day." and 5 gives "This
					// version will expire in 5 days."; the plural depends on daysLeft being above
					// 1.
					text = "This version will expire in " + LicenseStatus.daysLeft + " day" + (LicenseStatus.daysLeft > 1?"s.":".");
				}
				expiryLabel.setText(text);
				// Lays out the footer because the message length varies from empty to a full
				// sentence.
				expiryLabel.getParent().layout();
			}
		});
		
	}

}
