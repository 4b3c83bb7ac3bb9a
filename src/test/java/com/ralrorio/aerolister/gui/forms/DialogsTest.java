/*
 * Tests SWT dialogs and MyButton by calling notifyMouseDown or sending MouseDown events directly
 * instead of real clicks. Listeners write what they receive into heard, which starts at -1 so that
 * a listener that never ran can be told apart.
 */
package com.ralrorio.aerolister.gui.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrorio.aerolister.gui.design.MyButton;
import com.ralrorio.aerolister.main.Main;

import java.util.LinkedHashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class DialogsTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own parent shell on Main's
	 * display.
	 */
	private final Shell parent = new Shell(Main.getDisplay());
	private int heard = -1;

	@Test
	public void choiceDialogAnswersTheClickedOptionAndTellsItsListener() {
		ChoiceDialog dialog = new ChoiceDialog(parent, "Pick one", new String[] { "First", "Second" }, null, false,
				new ChoiceDialog.ChoiceListener() {
					public void onSelect(int selectedIndex) {
						heard = selectedIndex;
					}
				});
		// Pressing the second button must set index 1, pass 1 to onSelect and dispose the dialog's
		// shell.
		dialog.buttons[1].notifyMouseDown();
		assertEquals(1, dialog.getSelectedIndex());
		assertEquals(1, heard);
		assertTrue(dialog.shell.isDisposed());
	}

	@Test
	public void optionDialogAnswersTheButtonAndTheChosenEntrysValue() {
		LinkedHashMap<String, String> choices = new LinkedHashMap<String, String>();
		choices.put("One day", "1");
		choices.put("Two days", "2");
		// The last argument picks the entry by its position in the LinkedHashMap's insertion
		// order, so 1 selects "Two days" and Ok answers "2".
		OptionDialog dialog = new OptionDialog(parent, "How long?", new String[] { "Ok", "Cancel" }, null, false, null,
				choices, 1);
		dialog.optionButtons[0].notifyMouseDown();
		assertEquals(0, dialog.getSelectedIndex());
		assertEquals("2", dialog.getSelectedValue());

		// With no entry selected the button still answers, with no value.
		dialog = new OptionDialog(parent, "How long?", new String[] { "Ok", "Cancel" }, null, false, null, choices, 5);
		dialog.optionButtons[1].notifyMouseDown();
		assertEquals(1, dialog.getSelectedIndex());
		assertEquals(null, dialog.getSelectedValue());
	}

	@Test
	public void aDisabledButtonIgnoresAClick() {
		MyButton button = new MyButton(parent, SWT.NONE, 1);
		button.setText("Go", 1);
		button.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				heard++;
			}
		});
		// The event goes to the button's first child, where the click is heard; while the button
		// is enabled the listener runs once and takes heard from -1 to 0.
		button.getChildren()[0].notifyListeners(SWT.MouseDown, new Event());
		assertEquals(0, heard);
		button.setEnablity(false);
		// After setEnablity(false), neither a child event nor notifyMouseDown may reach the
		// listener, so heard stays 0.
		button.getChildren()[0].notifyListeners(SWT.MouseDown, new Event());
		button.notifyMouseDown();
		assertEquals(0, heard);
	}
}
