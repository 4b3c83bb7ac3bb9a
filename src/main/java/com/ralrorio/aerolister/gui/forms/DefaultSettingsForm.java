/*
 * Builds a settings page as a single left-hand column of sections inside a two-column group. The
 * sections, from top to bottom, are a feedback text, an e-mail text, a payment e-mail text, a
 * stack of checkboxes with a two-row password block, and an apply button. The form attaches no
 * listeners and reads no values. Callers reach each widget through its getter, and may fill it,
 * read it or attach handlers to it.
 */
package com.ralrorio.aerolister.gui.forms;

import com.ralrorio.aerolister.constants.AeroConstants;
import com.ralrorio.aerolister.constants.Messages;
import com.ralrorio.aerolister.gui.design.MyButton;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DefaultSettingsForm extends BaseForm {
	public static final int DEFAULT_MODE = 0;
	private MyButton applyButton;
	private Text feedbackText;
	private Text emailText;
	private Group settingsGroup;
	private Button autoSendInvoiceButton;
	private Button copyEmailToSellerButton;
	private Button autoSendPaymentMailButton;
	private Text passwordText;
	private Text passwordAgainText;
	private Button checkPasswordButton;
	private Button useProxyButton;
	private Button startOnStartupButton;
	private Text paymentEmailText;
	private Label passwordLabel;
	private Label passwordAgainLabel;

	public DefaultSettingsForm(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected void buildBody() {
		// mainPanel comes from BaseForm. The group gets two columns, but only composite_left is
		// added to it, so the second column stays empty.
		settingsGroup = new Group(mainPanel, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.horizontalSpacing = 10;
		gridLayout.numColumns = 2;
		gridLayout.verticalSpacing = 10;
		settingsGroup.setLayout(gridLayout);
		settingsGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		settingsGroup.setText(Messages.getString("DefaultSettingsForm.0"));
		settingsGroup.setForeground(AeroConstants.PAGE_NAME_COLOR);
		
		Composite composite_left = new Composite(settingsGroup, SWT.NONE);
		// Left-aligned and not grabbing horizontal space, so this column is as wide as its widest
		// child, the 720 px text fields.
		GridData gd_composite_left = new GridData(SWT.LEFT, SWT.FILL, false, true);
		composite_left.setLayoutData(gd_composite_left);
		GridLayout gridLayout_2 = new GridLayout();
		// Zero margins and 10 px vertical spacing keep the sections flush with the group's edge
		// and evenly spaced.
		gridLayout_2.marginHeight = 0;
		gridLayout_2.marginWidth = 0;
		gridLayout_2.verticalSpacing = 10;
		composite_left.setLayout(gridLayout_2);
		
		// Each section is a one-column grid with zero margins, so its label sits directly above
		// its field.
		Composite composite_common = new Composite(composite_left, SWT.NONE);
		GridData gd_composite_common = new GridData(SWT.FILL, SWT.CENTER, true, true);
		composite_common.setLayoutData(gd_composite_common);
		GridLayout gridLayout_composite = new GridLayout();
		gridLayout_composite.marginWidth = 0;
		gridLayout_composite.marginHeight = 0;
		composite_common.setLayout(gridLayout_composite);
		
		Label label_title = new Label(composite_common, SWT.CENTER);
		GridData gd_label_title = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		// A fixed 20 px height keeps this title row as tall as a single line of text.
		gd_label_title.heightHint = 20;
		label_title.setLayoutData(gd_label_title);
		label_title.setText(Messages.getString("DefaultSettingsForm.1"));
		
		feedbackText = new Text(composite_common, SWT.BORDER);
		// Feedback is limited to 80 characters.
		feedbackText.setTextLimit(80);
		GridData gd_feedbackText = new GridData(SWT.LEFT, SWT.TOP, false, false);
		// The 720 px width hint matches the two 100 px-high texts below, so all three fields line
		// up.
		gd_feedbackText.widthHint = 720;
		feedbackText.setLayoutData(gd_feedbackText);
		
		Composite composite_common_1 = new Composite(composite_left, SWT.NONE);
		composite_common_1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		GridLayout gridLayout_5 = new GridLayout();
		gridLayout_5.marginWidth = 0;
		gridLayout_5.marginHeight = 0;
		composite_common_1.setLayout(gridLayout_5);
		
		Label label_4 = new Label(composite_common_1, SWT.NONE);
		label_4.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		label_4.setText(Messages.getString("DefaultSettingsForm.2"));
		
		emailText = new Text(composite_common_1, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP);
		// Up to 1000 characters. GridData(720, 100) gives a width and a height hint, and V_SCROLL
		// with WRAP lets longer text scroll inside that box.
		emailText.setTextLimit(1000);
		GridData gd_emailText = new GridData(720, 100);
		emailText.setLayoutData(gd_emailText);
		
		Composite composite_common_3 = new Composite(composite_left, SWT.NONE);
		composite_common_3.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		GridLayout gridLayout_7 = new GridLayout();
		gridLayout_7.marginWidth = 0;
		gridLayout_7.marginHeight = 0;
		composite_common_3.setLayout(gridLayout_7);

		Label labelExtra = new Label(composite_common_3, SWT.NONE);
		labelExtra.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		labelExtra.setText(Messages.getString("DefaultSettingsForm.3"));
		
		// Unlike the feedback and e-mail texts, this field sets no text limit; it only shares the
		// 720 x 100 px size.
		paymentEmailText = new Text(composite_common_3, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP);
		GridData gd_paymentEmailText = new GridData(720, 100);
		paymentEmailText.setLayoutData(gd_paymentEmailText);
		
		// composite_4 has no layout data of its own, so composite_left's grid places it at its
		// preferred size.
		Composite composite_4 = new Composite(composite_left, SWT.NONE);
		GridLayout gridLayout_6 = new GridLayout();
		gridLayout_6.marginHeight = 0;
		gridLayout_6.marginWidth = 0;
		composite_4.setLayout(gridLayout_6);
		
		// These checkboxes stack in one column in the order they are created.
		startOnStartupButton = new Button(composite_4, SWT.CHECK);
		startOnStartupButton.setText(Messages.getString("DefaultSettingsForm.4"));
		
		useProxyButton = new Button(composite_4, SWT.CHECK);
		useProxyButton.setText(Messages.getString("DefaultSettingsForm.5"));
		
		autoSendInvoiceButton = new Button(composite_4, SWT.CHECK);
		autoSendInvoiceButton.setText(Messages.getString("DefaultSettingsForm.6"));
		
		copyEmailToSellerButton = new Button(composite_4, SWT.CHECK);
		GridData gd_copyEmailToSellerButton = new GridData();
		// A 20 px indent visually nests this checkbox under autoSendInvoiceButton, which is created
		// just above it.
		gd_copyEmailToSellerButton.horizontalIndent = 20;
		copyEmailToSellerButton.setLayoutData(gd_copyEmailToSellerButton);
		copyEmailToSellerButton.setText(Messages.getString("DefaultSettingsForm.7"));
		
		autoSendPaymentMailButton = new Button(composite_4, SWT.CHECK);
		autoSendPaymentMailButton.setText(Messages.getString("DefaultSettingsForm.8"));
		
		// This checkbox sits directly above the password block it refers to.
		checkPasswordButton = new Button(composite_4, SWT.CHECK);
		checkPasswordButton.setText(Messages.getString("DefaultSettingsForm.9"));
		
		Composite composite_5 = new Composite(composite_4, SWT.NONE);
		// Two columns pair each label with its text field: the password on the first row, the
		// password again on the second.
		composite_5.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
		GridLayout gridLayout_4 = new GridLayout();
		gridLayout_4.numColumns = 2;
		gridLayout_4.marginWidth = 0;
		gridLayout_4.marginHeight = 0;
		composite_5.setLayout(gridLayout_4);

		passwordLabel = new Label(composite_5, SWT.NONE);
		// Only passwordLabel starts disabled; passwordText and the password-again pair start
		// enabled.
		passwordLabel.setEnabled(false);
		passwordLabel.setText(Messages.getString("DefaultSettingsForm.10"));
		
		// SWT.PASSWORD masks what is typed. Both password fields share the limit
		// AeroConstants.PASSWORD_TEXT_LIMIT.
		passwordText = new Text(composite_5, SWT.BORDER | SWT.PASSWORD);
		GridData gd_passwordText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// 140 px is only a width hint; FILL with horizontal grab lets the field widen to fill its
		// column.
		gd_passwordText.widthHint = 140;
		passwordText.setLayoutData(gd_passwordText);
		passwordText.setTextLimit(AeroConstants.PASSWORD_TEXT_LIMIT);

		passwordAgainLabel = new Label(composite_5, SWT.NONE);
		passwordAgainLabel.setText(Messages.getString("DefaultSettingsForm.11"));
		
		passwordAgainText = new Text(composite_5, SWT.BORDER | SWT.PASSWORD);
		GridData gd_passwordAgainText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_passwordAgainText.widthHint = 140;
		passwordAgainText.setLayoutData(gd_passwordAgainText);
		passwordAgainText.setTextLimit(AeroConstants.PASSWORD_TEXT_LIMIT);
		
		Composite applySettingsComposite = new Composite(composite_left, SWT.NONE);
		// This composite fills and grabs the space left in the column, and the button is centered
		// in it, so the button lands centered below the other sections.
		applySettingsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout gridLayout_1 = new GridLayout();
		gridLayout_1.marginWidth = 0;
		gridLayout_1.marginHeight = 0;
		applySettingsComposite.setLayout(gridLayout_1);
		
		applyButton = new MyButton(applySettingsComposite, SWT.NONE, 1);
		GridData gd_applyButton = new GridData(SWT.CENTER, SWT.CENTER, true, true);
		applyButton.setLayoutData(gd_applyButton);
		// The path starts with "/", so it resolves from the classpath root. MyEbayForm.class only
		// supplies the class loader.
		applyButton.setImage(MyEbayForm.class, "/com/ralrorio/aerolister/gui/design/image/btn_apply.png", 1);
	}

	/**
	 * Every getter here returns the widget that buildBody created and stored. Before buildBody
	 * runs, the fields are null.
	 */
	public MyButton getApplyButton() {
		return applyButton;
	}

	public Text getFeedbackText() {
		return feedbackText;
	}

	public Text getEmailText() {
		return emailText;
	}

	@Override
	protected void applyFonts() {
		
	}

	public Button getAutoSendInvoiceButton() {
		return autoSendInvoiceButton;
	}

	public Text getPasswordText() {
		return passwordText;
	}

	public Text getPasswordAgainText() {
		return passwordAgainText;
	}

	public Button getCheckPasswordButton() {
		return checkPasswordButton;
	}

	public Button getUseProxyButton() {
		return useProxyButton;
	}
	
	/**
	 * This replaces only the field. The checkbox built in buildBody stays in the layout, and
	 * getUseProxyButton callers then get the new object.
	 */
	public void setUseProxyButton(Button useProxyButton) {
		this.useProxyButton = useProxyButton;
	}
	
	public Button getCopyEmailToSellerButton() {
		return copyEmailToSellerButton;
	}

	public Button getStartOnStartupButton() {
		return startOnStartupButton;
	}

	public Text getPaymentEmailText() {
		return paymentEmailText;
	}

	public Button getAutoSendPaymentMailButton() {
		return autoSendPaymentMailButton;
	}

	public Label getPasswordLabel() {
		return passwordLabel;
	}

	public Label getPasswordAgainLabel() {
		return passwordAgainLabel;
	}
}
