/*
 * Builds the login form inside mainPanel and keeps the widgets callers need in fields read through
 * getters. buildBody lays out a titled group holding one column with a time label and a two-column
 * grid. That grid holds the info text, the username entry, the login button and the register
 * button. applyFonts then styles the time label, so it relies on buildBody having run first. All
 * visible texts come from Messages keys.
 */
package com.ralrorio.aerolister.gui.forms;

import com.ralrorio.aerolister.constants.AeroConstants;
import com.ralrorio.aerolister.constants.Messages;
import com.ralrorio.aerolister.gui.design.MyButton;
import com.swtdesigner.SWTResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Login form body; fills the mainPanel supplied by BaseForm and exposes its widgets through
 * getters.
 */
public class LoginPanel extends BaseForm {
	private Group formGroup;
	private Text usernameField;
	private Text passwordField;
	private MyButton registerButton;
	private Label timeLabel;
	private Label infoLabel;
	private MyButton loginButton;

	public LoginPanel(Shell shell) {
		super(shell);
	}

	@Override
	protected void buildBody() {
		formGroup = new Group(mainPanel, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.horizontalSpacing = 10;
		gridLayout.numColumns = 2;
		gridLayout.verticalSpacing = 10;
		formGroup.setLayout(gridLayout);
		formGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		formGroup.setText(Messages.getString("LoginForm.0")); //$NON-NLS-1$
		formGroup.setForeground(AeroConstants.PAGE_NAME_COLOR);
		
		// This is the only child of the two-column group, so the group's second column stays
		// empty.
		Composite rightTopPanel = new Composite(formGroup, SWT.NONE);
		rightTopPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout gridLayout_5 = new GridLayout();
		gridLayout_5.marginHeight = 0;
		gridLayout_5.marginWidth = 0;
		gridLayout_5.verticalSpacing = 10;
		
		rightTopPanel.setLayout(gridLayout_5);
		
		Composite composite_1 = new Composite(rightTopPanel, SWT.NONE);
		composite_1.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
		GridLayout gridLayout_1 = new GridLayout();
		gridLayout_1.marginWidth = 0;
		gridLayout_1.marginHeight = 0;
		composite_1.setLayout(gridLayout_1);
		
		// Kept in a field so applyFonts can style it later.
		timeLabel = new Label(composite_1, SWT.NONE);
		timeLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
		timeLabel.setText(Messages.getString("LoginForm.1")); //$NON-NLS-1$
		
		Composite composite = new Composite(rightTopPanel, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true));
		GridLayout gridLayout_2 = new GridLayout();
		gridLayout_2.horizontalSpacing = 15;
		gridLayout_2.numColumns = 2;

		gridLayout_2.marginWidth = 0;
		gridLayout_2.marginHeight = 0;
		composite.setLayout(gridLayout_2);
		
		infoLabel = new Label(composite, SWT.WRAP);
		infoLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true, 2, 1));
		infoLabel.setText(Messages.getString("LoginForm.2")); //$NON-NLS-1$
		
		// Reuses infoLabel, so the field and getInfoLabel refer to this second label; the first
		// one stays on screen with no reference kept.
		infoLabel = new Label(composite, SWT.WRAP);
		infoLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true, 2, 1));
		infoLabel.setText(Messages.getString("LoginForm.3")); //$NON-NLS-1$
		
		
		// Both info labels span the two columns, so the username label and field are the first
		// pair to share a row, each pushed down by 20 pixels.
		final Label usernameLabel = new Label(composite, SWT.NONE);
		GridData usernameLabelGridData = new GridData(SWT.RIGHT, SWT.CENTER, true, false);
		usernameLabelGridData.verticalIndent = 20;
		usernameLabel.setLayoutData(usernameLabelGridData);
		usernameLabel.setText(Messages.getString("LoginForm.4")); //$NON-NLS-1$
		
		usernameField = new Text(composite, SWT.BORDER);
		
		// Username input is capped at 64 characters.
		usernameField.setTextLimit(64);
		GridData usernameFieldGridData = new GridData(SWT.LEFT, SWT.CENTER, true, false);
		usernameFieldGridData.verticalIndent = 20;
		usernameFieldGridData.widthHint = 140;
		usernameField.setLayoutData(usernameFieldGridData);

		// Empty spacer in the left column, which places the login button in the right column
		// beneath the username field.
		new Label(composite, SWT.NONE).setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false));

		loginButton = new MyButton(composite, SWT.NONE, 1);
		loginButton.setText(Messages.getString("LoginForm.5"),1); //$NON-NLS-1$
		// This spacer takes the left cell of a new row; the register button needs two columns and
		// only one is left, so it wraps to a row of its own below.
		new Label(composite, SWT.NONE).setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false));
		
		registerButton = new MyButton(composite, SWT.NONE,1);
		// Spanning both columns and centred, the button sits in the middle of the grid's full
		// width.
		GridData registerButtonGridData = new GridData(SWT.CENTER, SWT.CENTER, false, false, 2, 1);
		registerButtonGridData.verticalIndent = 20;
		registerButton.setLayoutData(registerButtonGridData);
		registerButton.setImage(MyEbayForm.class, "/com/ralrorio/aerolister/gui/design/image/btn_register.png", 1); //$NON-NLS-1$
	}

	@Override
	protected void applyFonts() {
		// Uses timeLabel from buildBody; if run before it, this would fail on a null field.
		timeLabel.setForeground(AeroConstants.AFTER_LOGIN_TIME_COLOR);
		timeLabel.setFont(SWTResourceManager.getFont("Verdana", 12, SWT.BOLD)); //$NON-NLS-1$
	}
	

	public Text getPasswordField() {
		return passwordField;
	}

	public Text getUsernameField() {
		return usernameField;
	}

	public MyButton getRegisterButton() {
		return registerButton;
	}

	public Label getInfoLabel() {
		// Returns the second info label, the one showing the LoginForm.3 text.
		return infoLabel;
	}

	public MyButton getLoginButton() {
		return loginButton;
	}
	
}
