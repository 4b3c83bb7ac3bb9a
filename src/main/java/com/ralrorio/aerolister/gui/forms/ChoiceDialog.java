/*
 * Shows a message above one row of buttons, one button per option, and records which one was
 * pressed. The constructor stores the settings and then calls addCommonData. addContent builds the
 * label, calls the addExtraContent hook and then adds the buttons. A press stores the index,
 * closes the dialog and calls the optional ChoiceListener. When modal, addMoreHandlers pumps SWT
 * events and does not return until the shell is disposed.
 */
package com.ralrorio.aerolister.gui.forms;

import com.ralrorio.aerolister.core.Task;
import com.ralrorio.aerolister.gui.design.MyButton;

import java.io.InputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ChoiceDialog extends BaseDialog {
	private static final int WIDTH = 350;
	private static final int HEIGHT = 120;
	private int selectedIndex;
	private String message;
	private String[] options;
	protected MyButton[] buttons;
	private boolean modal;
	private ChoiceListener listener;

	public ChoiceDialog(Shell parent, String message, String[] options, Task taskOnDeath, boolean modal, ChoiceListener listener) {
		super(parent, taskOnDeath);
		this.modal = modal;
		this.message = message;
		this.options = options;
		this.listener = listener;
		// -1 means no button has been pressed, and it stays -1 if the dialog is closed some other
		// way.
		this.selectedIndex = -1;
		// Called only once the fields are set, because the super constructor runs before these
		// assignments and any hook reached from there would see message and options still null.
		super.addCommonData();
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	protected void addContent() {
		final Label label = new Label(shell, SWT.CENTER | SWT.WRAP);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		label.setText(message);

		// Subclass hook placed between the message label and the button row, so extra widgets
		// appear in that order.
		addExtraContent();
		
		final Composite composite_1 = new Composite(shell, SWT.NONE);
		composite_1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		final GridLayout gridLayout_1 = new GridLayout();
		gridLayout_1.verticalSpacing = 0;
		gridLayout_1.makeColumnsEqualWidth = true;

		gridLayout_1.horizontalSpacing = 0;
		gridLayout_1.marginHeight = 0;
		gridLayout_1.marginWidth = 0;
		composite_1.setLayout(gridLayout_1);

		int numButtons = options.length;
		buttons = new MyButton[numButtons];
		// One equal-width column per option keeps all buttons on a single row; for example, two
		// options give two columns holding buttons[0] and buttons[1].
		gridLayout_1.numColumns = numButtons;
		for (int i = 0; i < numButtons; i++) {
			// Fixed copy of i for the listener, since i keeps changing through the loop.
			final int index = i;

			MyButton btn;
			btn = new MyButton(composite_1, SWT.NONE, 1);

			buttons[i] = btn;

			btn.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, true));
			
			
			InputStream is=null;
			
			// an option is an image resource path; if it cannot be loaded, it is shown as text
			try {
				btn.setImage(this.getClass(), options[i],1);

			} catch (Exception e) {
				btn.setText(options[i],1);

			}
			btn.addMouseListener(new MouseAdapter() {
				public void mouseDown(MouseEvent e) {
					// The index is stored before close so that a caller waiting on the modal loop
					// can read it once the shell is disposed; the listener is called after the
					// close.
					selectedIndex = index;
					close();
					if (listener != null) {
						listener.onSelect(selectedIndex);
					}
				}
				public void mouseDoubleClick(MouseEvent e) {
				}
			});
		}

	}

	protected void addExtraContent() {
	}

	@Override
	protected void addMoreHandlers() {
		// Without modal this returns at once, and the choice reaches the caller only through the
		// listener.
		if (modal) {
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		}
	}

	@Override
	protected int getSizeX() {
		return WIDTH;
	}

	@Override
	protected int getSizeY() {
		return HEIGHT;
	}
	
	public static abstract class ChoiceListener {
		public abstract void onSelect(int selectedIndex);
	}
}
