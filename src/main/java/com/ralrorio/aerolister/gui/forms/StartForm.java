/*
 * Builds a start page that shows a single message, centered in a group that fills mainPanel.
 * buildBody creates the nested layout and the label, and applyFonts then gives the label a 16 pt
 * bold Verdana font in AFTER_LOGIN_TIME_COLOR. The three public getters return fields that this
 * form does not assign.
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

public class StartForm extends BaseForm {
	private Group contentGroup;
	private Text primaryText;
	private Text secondaryText;
	private MyButton actionButton;
	private Label messageLabel;

	public StartForm(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected void buildBody() {
		// The group fills mainPanel in both directions. It has two columns with 10 px spacing, but
		// only composite_3 is added here, so the second column stays empty.
		contentGroup = new Group(mainPanel, SWT.NONE);
		GridLayout gridLayout_group = new GridLayout();
		gridLayout_group.horizontalSpacing = 10;
		gridLayout_group.numColumns = 2;
		gridLayout_group.verticalSpacing = 10;
		contentGroup.setLayout(gridLayout_group);
		contentGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		contentGroup.setText(Messages.getString("StartForm.0"));
		contentGroup.setForeground(AeroConstants.PAGE_NAME_COLOR);
		
		Composite composite_3 = new Composite(contentGroup, SWT.NONE);
		// composite_3 fills the group's first column and stacks its children with 10 px vertical
		// spacing and no margins.
		composite_3.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout gridLayout_1 = new GridLayout();
		gridLayout_1.marginHeight = 0;
		gridLayout_1.marginWidth = 0;
		gridLayout_1.verticalSpacing = 10;
		composite_3.setLayout(gridLayout_1);
		
		Composite composite_4 = new Composite(composite_3, SWT.NONE);
		// CENTER in both directions with grab on both axes puts this composite, and the label
		// inside it, in the middle of the space that composite_3 offers.
		GridData gd_composite_4 = new GridData(SWT.CENTER, SWT.CENTER, true, true);
		composite_4.setLayoutData(gd_composite_4);
		GridLayout gridLayout_2 = new GridLayout();
		gridLayout_2.marginWidth = 0;
		gridLayout_2.marginHeight = 0;
		composite_4.setLayout(gridLayout_2);
		
		messageLabel = new Label(composite_4, SWT.NONE);
		// The label is centered again within composite_4, so it stays centered whatever
		// composite_4's size.
		GridData gd_messageLabel = new GridData(SWT.CENTER, SWT.CENTER, true, true);
		messageLabel.setLayoutData(gd_messageLabel);
		messageLabel.setText(Messages.getString("StartForm.1"));
	}

	@Override
	protected void applyFonts() {
		// Uses messageLabel, so it depends on buildBody having already created the label; if
		// called earlier, this line throws a NullPointerException.
		messageLabel.setForeground(AeroConstants.AFTER_LOGIN_TIME_COLOR);
		// The font is requested by family name, size and style from SWTResourceManager instead of
		// being built directly here.
		messageLabel.setFont(SWTResourceManager.getFont("Verdana", 16, SWT.BOLD));
	}

	public Text getSecondaryText() {
		return secondaryText;
	}

	public Text getPrimaryText() {
		return primaryText;
	}

	public MyButton getActionButton() {
		return actionButton;
	}
}
