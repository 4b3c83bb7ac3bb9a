/*
 * Fills the base form's main panel with the buy-now page: a titled group containing a centred
 * message panel whose contents are swapped on demand. showForm puts a heading and a four-column
 * caption row into the panel, and showError puts an error message and a retry hint there. Both
 * first dispose whatever the panel held, so they can be called in any order and any number of
 * times. The getters hand the widgets to the code that drives this page.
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
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class BuyNowForm extends BaseForm {
	private Group formGroup;
	private Text priceText;
	private Text titleText;
	private MyButton submitButton;
	private Composite formPanel;
	private Label messageLabel;
	private Composite messagePanel;


	/**
	 * Everything is built inside the base constructor through buildBody and applyFonts, so nothing
	 * remains to do here.
	 */
	public BuyNowForm(Shell shell) {
		super(shell);
	}


	@Override
	protected void buildBody() {
		formGroup = new Group(mainPanel, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.horizontalSpacing = 10;
		layout.numColumns = 2;
		layout.verticalSpacing = 10;
		formGroup.setLayout(layout);
		formGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		formGroup.setText(Messages.getString("BuyNowForm.0"));
		formGroup.setForeground(AeroConstants.PAGE_NAME_COLOR);

		Composite eastComposite = new Composite(formGroup, SWT.NONE);
		eastComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout eastLayout = new GridLayout();
		eastLayout.marginHeight = 0;
		eastLayout.marginWidth = 0;
		eastLayout.verticalSpacing = 10;
		
		eastComposite.setLayout(eastLayout);

		messagePanel = new Composite(eastComposite, SWT.NONE);
		messagePanel.setLayoutData(new GridData(SWT.CENTER , SWT.TOP, true, false));
		GridLayout layout2 = new GridLayout();
		layout2.verticalSpacing = 20;
		layout2.marginWidth = 0;
		layout2.marginHeight = 0;
		messagePanel.setLayout(layout2);
		
	}
	
	/**
	 * Disposes every child of the message panel; afterwards messageLabel and formPanel still point
	 * at disposed widgets until the next show call replaces them.
	 */
	public void clearMessagePanel(){
		if(messagePanel.getChildren()	!= null){
			for (Control c : messagePanel.getChildren()){
				c.dispose();	
			}
		}
	}
	
	/**
	 * Neither show method lays the panel out itself, so the new widgets get their size and
	 * position on the next layout pass, for example through relayout().
	 */
	public void showForm(){
		clearMessagePanel();
		messageLabel = new Label(messagePanel,SWT.NONE);
		messageLabel.setLayoutData(new GridData(SWT.CENTER , SWT.CENTER, false, false));
		messageLabel.setText(Messages.getString("BuyNowForm.1"));
		messageLabel.setForeground(AeroConstants.AFTER_LOGIN_TIME_COLOR);
		messageLabel.setFont(SWTResourceManager.getFont("Verdana", 10, SWT.BOLD));
		
		formPanel = new Composite(messagePanel, SWT.NONE);
		GridData gd_formPanel = new GridData(SWT.LEFT , SWT.TOP, false, true);
		formPanel.setLayoutData(gd_formPanel);
		GridLayout layout = new GridLayout();
		layout.verticalSpacing = 0;
		layout.horizontalSpacing = 30;
		layout.numColumns = 4;
		formPanel.setLayout(layout);
		Label titleCaption = new Label(formPanel,SWT.NONE);
		GridData titleDescriptionGridData = new GridData(SWT.LEFT , SWT.TOP, false, false);
		// The 30-pixel height hint on the first cell makes the whole caption row at least 30
		// pixels tall, since a grid row is as tall as its tallest cell.
		titleDescriptionGridData.heightHint = 30;
		titleCaption.setLayoutData(titleDescriptionGridData);
		titleCaption.setText("Title");
		titleCaption.setFont(SWTResourceManager.getFont("Verdana", 8, SWT.BOLD));
		Label validCaption = new Label(formPanel,SWT.NONE);
		validCaption.setLayoutData(new GridData(SWT.RIGHT , SWT.TOP, false, false));
		validCaption.setText("Valid to (in days)");
		validCaption.setFont(SWTResourceManager.getFont("Verdana", 8, SWT.BOLD));
		Label priceCaption = new Label(formPanel,SWT.NONE);
		priceCaption.setLayoutData(new GridData(SWT.RIGHT , SWT.TOP, false, false));
		priceCaption.setText("Price");
		priceCaption.setFont(SWTResourceManager.getFont("Verdana", 8, SWT.BOLD));
		Label fillingSpace = new Label(formPanel,SWT.NONE);
		// The empty fourth label grabs the spare width so the three captions keep their natural
		// widths on the left.
		fillingSpace.setLayoutData(new GridData(SWT.FILL , SWT.CENTER, true, false,1,1));

	}
	
	/**
	 * Both labels stack in the message panel's single column with 20 pixels between them.
	 */
	public void showError(){
		clearMessagePanel();
		messageLabel = new Label(messagePanel,SWT.NONE);
		messageLabel.setLayoutData(new GridData(SWT.CENTER , SWT.CENTER, false, false));
		messageLabel.setText(Messages.getString("BuyNowForm.2"));
		messageLabel.setForeground(AeroConstants.AFTER_LOGIN_TIME_COLOR);
		messageLabel.setFont(SWTResourceManager.getFont("Verdana", 12, SWT.NORMAL));
		Label retryLabel = new Label(messagePanel,SWT.NONE);
		retryLabel.setLayoutData(new GridData(SWT.CENTER , SWT.CENTER, false, false));
		retryLabel.setText("Please try again!");
		retryLabel.setForeground(AeroConstants.AFTER_LOGIN_TIME_COLOR);
		retryLabel.setFont(SWTResourceManager.getFont("Verdana", 12, SWT.NORMAL));
	}

	@Override
	protected void applyFonts() {
		// Runs after the base form's recursive font pass, which would otherwise have left the
		// group title in the default application font.
		formGroup.setFont(SWTResourceManager.getFont("Verdana", 12, SWT.ITALIC));
	}
	public Text getTitleText() {
		return titleText;
	}



	public Text getPriceText() {
		return priceText;
	}



	public MyButton getSubmitButton() {
		return submitButton;
	}



	public Composite getFormPanel() {
		return formPanel;
	}



	public Label getMessageLabel() {
		return messageLabel;
	}



	public Composite getMessagePanel() {
		return messagePanel;
	}

}
