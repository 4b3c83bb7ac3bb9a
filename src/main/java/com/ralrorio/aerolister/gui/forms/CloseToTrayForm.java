/*
 * Shows a choice dialog with an extra centred checkbox and records whether it was ticked. The
 * caller reads the result with isCloseToTray. Closing the shell disposes the window, and the
 * result is kept in a plain field, so it can still be read after the widgets are gone.
 */
package com.ralrorio.aerolister.gui.forms;

import com.ralrorio.aerolister.constants.Messages;
import com.ralrorio.aerolister.core.Task;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Ask to minimize or close
 */
public class CloseToTrayForm extends ChoiceDialog {
  /**
   * Fixed dialog size in pixels, 320 wide by 130 high, returned by getSizeX and getSizeY.
   */
  protected static final int WIDTH3 = 320;
  protected static final int HEIGHT3 = 130;

  private Button closeToTrayButton;
  private boolean closeToTray;

  public CloseToTrayForm(final Shell shell,
                         final String choiceMessage,
                         final String[] choices,
                         final Task task) {
    super(shell, choiceMessage, choices, task, true, null);
  }

  @Override protected void addExtraContent() {
    Composite composite_33 = new Composite(shell, SWT.NONE);
    composite_33.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
    GridLayout composite_33Layout = new GridLayout();
    composite_33Layout.numColumns = 1;
    composite_33.setLayout(composite_33Layout);
    // These spacing and margin changes still take effect although the layout was already set,
    // because GridLayout reads its fields each time it lays out.
    composite_33Layout.verticalSpacing = 0;
    composite_33Layout.makeColumnsEqualWidth = true;
    composite_33Layout.marginWidth = 0;
    composite_33Layout.horizontalSpacing = 0;
    composite_33Layout.marginHeight = 0;
    {
      closeToTrayButton = new Button(composite_33, SWT.CHECK);
      {
        GridData buttonGridData = new GridData(SWT.CENTER, SWT.TOP, true, false);
        closeToTrayButton.setLayoutData(buttonGridData);
        closeToTrayButton.setText(Messages.getString("CloseToTrayForm.0"));
      }
    }

    closeToTrayButton.addSelectionListener(new SelectionListener() {
      // The flag is flipped on each selection instead of being read from the checkbox, so
      // closeToTray stays false unless the box is clicked an odd number of times.
      @Override public void widgetSelected(SelectionEvent e) { closeToTray = !closeToTray; }

      @Override public void widgetDefaultSelected(SelectionEvent e) {}
    });

    shell.addShellListener(new ShellAdapter() {
      @Override public void shellClosed(final ShellEvent event) { if (!shell.isDisposed()) { shell.dispose(); } }
    });
  }

  @Override protected int getSizeX() { return WIDTH3; }

  @Override protected int getSizeY() { return HEIGHT3; }

  public boolean isCloseToTray() { return closeToTray; }
}
