/*
 * Shows a prompt, an editable combo filled from a key-to-value map, and one button per option
 * string in a single equal-width row. Pressing a button stores the combo's stored value and the
 * button's index, closes the dialog and then passes the index to the optional callback. In
 * blocking mode addMoreHandlers runs the event loop until the shell is disposed, so the caller can
 * read getSelectedIndex and getSelectedValue once that returns. A dialog closed without pressing a
 * button leaves the index at -1 and the value null.
 */
package com.ralrorio.aerolister.gui.forms;

import com.ralrorio.aerolister.core.Task;
import com.ralrorio.aerolister.gui.design.MyButton;

import java.util.LinkedHashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class OptionDialog extends BaseDialog {
	
	/**
	 * Receives the index into options of the pressed button, after the dialog has been closed.
	 */
	public static abstract class SelectionCallback{
		public abstract void onSelected(int selectedIndex);
	}
	
	private static final int WIDTH = 350;
	private static final int HEIGHT = 180;
	private int selectedIndex;
	private String prompt;
	private String[] options;
	protected MyButton[] optionButtons;
	private boolean blocking;
	private SelectionCallback callback;
	private Combo comboBox;
	private LinkedHashMap<String, String> choices;
	private String selectedValue;
	private int initialIndex;

	public OptionDialog(Shell shell, String prompt, String[] options, Task taskOnDeath,boolean blocking ,SelectionCallback callback,LinkedHashMap<String, String> choices,int initialIndex) {
		super(shell,taskOnDeath);
		this.blocking = blocking;
		this.prompt = prompt;
		this.options = options;
		this.callback = callback;
		this.choices = choices;
		this.initialIndex = initialIndex;
		// -1 marks that no option button was pressed.
		selectedIndex = -1;
		super.addCommonData();
		

	}
	
	public int getSelectedIndex(){
		return selectedIndex;
	}

	@Override
	protected void addContent() {

		Label promptLabel = new Label(shell,SWT.CENTER | SWT.WRAP );
		promptLabel.setLayoutData(new GridData(SWT.FILL , SWT.CENTER, true, true));
		promptLabel.setText(prompt);

		buildComboBox();
		Composite optionsPanel = new Composite(shell, SWT.NONE);
		optionsPanel.setLayoutData(new GridData(SWT.FILL , SWT.CENTER, true, true));
		GridLayout optionsLayout = new GridLayout();
		optionsLayout.verticalSpacing = 0;
		optionsLayout.makeColumnsEqualWidth = true;
		optionsLayout.horizontalSpacing = 0;
		optionsLayout.marginHeight = 0;
		optionsLayout.marginWidth = 0;
		optionsPanel.setLayout(optionsLayout);
		int numberOfOption = options.length;
		optionButtons = new MyButton[numberOfOption];
		// One grid column per option, with equal widths, so all buttons share a single row.
		optionsLayout.numColumns = numberOfOption;
		for (int i = 0 ; i < numberOfOption ; i++){
			final int index = i;
			MyButton optionButton = new MyButton(optionsPanel, SWT.NONE,1);
			optionButtons[i] = optionButton;
			optionButton.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, true));
			Image image = null;
			// An option is an image path; fall back to plain text when it cannot be loaded
			try {
				optionButton.setImage(this.getClass(), options[i],1);
			} catch (Exception e) {
				optionButton.setText(options[i],1);
			}
			optionButton.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseDoubleClick(MouseEvent e) {
				}

				@Override
				public void mouseDown(MouseEvent e) {
					// The combo value is captured before close() so it stays readable through
					// getSelectedValue after the dialog is gone.
					selectedValue = selectedComboValue();
					selectedIndex = index;
					close();
					if(callback != null){
						// The callback runs only after close(), and gets the same index that
						// getSelectedIndex returns.
						callback.onSelected(selectedIndex);
					}
						
				}

				@Override
				public void mouseUp(MouseEvent e) {					
				}
			});

		}
		
		
		
	}
	/**
	 * Returns the value stored for the selected entry, not the entry text, and null with nothing
	 * selected (typed text, or an initial index out of range).
	 */
	private String selectedComboValue(){
		int index = comboBox.getSelectionIndex();
		return index < 0 ? null : (String) comboBox.getData(comboBox.getItem(index));
	}
	
	public String getSelectedValue(){
		return selectedValue;
	}

	protected void buildComboBox() {
		Composite comboCmp = new Composite(shell,SWT.NONE);
		comboCmp.setLayoutData(new GridData(SWT.FILL , SWT.CENTER, true, true));
		GridLayout comboLayout = new GridLayout();
		comboLayout.verticalSpacing = 0;
		comboLayout.makeColumnsEqualWidth = true;
		comboLayout.horizontalSpacing = 0;
		comboLayout.marginHeight = 0;
		comboLayout.marginWidth = 0;
		comboCmp.setLayout(comboLayout);
		comboBox = new Combo(comboCmp, SWT.NONE);
		comboBox.setVisibleItemCount(10);
		GridData comboBoxData = new GridData(SWT.CENTER, SWT.CENTER,
				true, false);
		comboBox.setLayoutData(comboBoxData);

		// Each key is both the visible item and the data key for its value; the LinkedHashMap
		// keeps insertion order, so item i is the i-th key. For example, with entries A to x and B
		// to y and initialIndex 1, B is selected and pressing a button yields y.
		for (String key : choices.keySet()) {
			comboBox.setData(key, choices.get(key));
			comboBox.add(key);
		}
		comboBox.select(initialIndex);

	}


	@Override
	protected void addMoreHandlers() {
		// A blocking dialog runs its own event loop until it is closed
		if(blocking){
			// readAndDispatch returns false when no event is waiting, and sleep then waits for the
			// next one; the loop ends only when the shell is disposed, for example by close()
			// after a button press.
			while(!shell.isDisposed()){
				if (!display.readAndDispatch())
					display.sleep();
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

	public Combo getComboBox() {
		return comboBox;
	}



}
