package com.ralrorio.aerolister.gui.forms;

import com.ralrorio.aerolister.core.Task;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * A dialog shell centred over its parent. Subclasses set their own fields first and then call
 * addCommonData, which builds the shell, adds the content, opens it and adds the handlers. The
 * task given here runs once the dialog is gone.
 */
public abstract class BaseDialog {
	protected Shell shell;
	protected Display display;
	private Shell parent;
	private Task taskOnDeath;

	public BaseDialog(Shell parent, Task taskOnDeath) {
		this.parent = parent;
		this.taskOnDeath = taskOnDeath;
	}

	protected void addCommonData() {
		display = parent.getDisplay();
		shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setLayout(new GridLayout(1, false));
		Rectangle p = parent.getBounds();
		shell.setBounds(p.x + (p.width - getSizeX()) / 2, p.y + (p.height - getSizeY()) / 2, getSizeX(), getSizeY());
		shell.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if (taskOnDeath != null) {
					taskOnDeath.run();
				}
			}
		});
		addContent();
		shell.open();
		addMoreHandlers();
	}

	public void close() {
		if (!shell.isDisposed()) {
			shell.dispose();
		}
	}

	protected abstract void addContent();

	protected abstract void addMoreHandlers();

	protected abstract int getSizeX();

	protected abstract int getSizeY();
}
