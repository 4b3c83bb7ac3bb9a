/*
 * Adds a masked text field between the message and the buttons by overriding the addExtraContent
 * hook, and always passes modal true with no listener. Each edit copies the field's text into
 * input, and pressing Enter is passed to the first button's notifyMouseDown.
 */
package com.ralrorio.aerolister.gui.forms;

import com.ralrorio.aerolister.constants.AeroConstants;
import com.ralrorio.aerolister.core.Task;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Modal prompt with a masked text field above the option buttons. Typed text is read through
 * getInput and the pressed button through getSelectedIndex.
 */
public class InputDialog extends ChoiceDialog {
	private String input;
	
	protected static final int WIDTH2 = 350;
	/**
	 * Ten pixels taller than the parent's 120 to leave room for the text field.
	 */
	protected static final int HEIGHT2 = 130;

	public InputDialog(final Shell parent, String message, String[] options, Task taskOnDeath) {
		super(parent, message, options, taskOnDeath, true, null);
	}
	
	
	@Override
	protected void addExtraContent() {
		final Composite composite = new Composite(shell, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		final GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.verticalSpacing = 0;
		gridLayout.makeColumnsEqualWidth = true;

		gridLayout.horizontalSpacing = 0;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		composite.setLayout(gridLayout);
		
		final Text inputTxt = new Text(composite, SWT.BORDER|SWT.PASSWORD);
		inputTxt.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent event) {
				// input stays null until the first edit, so getInput returns null if nothing was
				// typed.
				input = ((Text)event.widget).getText();
			}
		});
		inputTxt.addKeyListener(new KeyListener() {
			@Override
			public void keyPressed(KeyEvent event) {
				// Enter confirms with the first button
				if (event.character == SWT.LF || event.character == SWT.CR) {
					// buttons is filled in addContent only after this hook returns, but keys
					// arrive later, so the array exists by then; this needs at least one option.
					buttons[0].notifyMouseDown();
				}
			}
			@Override
			public void keyReleased(KeyEvent event) {
			}
		});
		inputTxt.setTextLimit(AeroConstants.PASSWORD_TEXT_LIMIT);
		GridData gridData = new GridData(SWT.CENTER, SWT.CENTER, true, true);
		gridData.widthHint = 140;
		inputTxt.setLayoutData(gridData);

		// Focus starts in the field so the user can type at once.
		inputTxt.setFocus();
	}
	
	public String getInput() {
		return input;
	}
	
	@Override
	protected int getSizeX() {
		return WIDTH2;
	}

	@Override
	protected int getSizeY() {
		return HEIGHT2;
	}
}
