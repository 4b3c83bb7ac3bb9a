/*
 * Shows a dialog with a message, an indeterminate progress bar and, when an abort callback is
 * given, an abort button, while a worker thread runs. addMoreHandlers starts the worker and then
 * runs a loop on the calling thread. The loop advances the bar, dispatches pending display events
 * and sleeps 300 ms on each pass, and it closes the dialog once the worker is no longer alive. The
 * last constructed instance is kept in a static field, so the static setText can change its
 * message from any thread.
 */
package com.ralrorio.aerolister.gui.design;

import com.ralrorio.aerolister.constants.AeroConstants;
import com.ralrorio.aerolister.constants.Messages;
import com.ralrorio.aerolister.core.BackgroundTask;
import com.ralrorio.aerolister.core.ClickListener;
import com.ralrorio.aerolister.core.Task;
import com.ralrorio.aerolister.core.TaskThread;
import com.ralrorio.aerolister.gui.forms.BaseDialog;
import com.ralrorio.aerolister.gui.forms.BaseForm;
import com.ralrorio.aerolister.main.Main;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public class MyProgressBar extends BaseDialog {
	private ProgressBar progressBar;
	/**
	 * Holds the most recently constructed instance for setText. Each new MyProgressBar overwrites
	 * it, and nothing here clears it.
	 */
	private static MyProgressBar actProgressBar;
	private TaskThread thread;
	private static final int sizeX = 250;
	private static final int sizeY = 110;
	private static final long SLEEP_FOR_PROGRESSBAR = 300L;
	private String text;
	private AbortNotifierAble abortNotifierAble;
	private Label message;

	public interface AbortNotifierAble {
		public void notifyAbortSent();
		public void setAbortFieldToDefault();
	}
	
	public MyProgressBar(Shell parent, TaskThread thread, String text, Task taskOnDeath, AbortNotifierAble abortObject) {
		super(parent, taskOnDeath);
		// The static reference is set before addCommonData, so setText can reach this dialog as
		// soon as the constructor has begun building it.
		actProgressBar = this;
		this.text = text;
		this.thread = thread;
		this.abortNotifierAble = abortObject;
		super.addCommonData();
	}

	/**
	 * Starts at -1 so that the first step in run moves the bar to 0.
	 */
	private int selection = -1;

	@Override
	protected int getSizeX() {
		return sizeX;
	}

	@Override
	protected int getSizeY() {
		// Without an abort callback no button is built, so the dialog is 20 px shorter: 110 - 20 =
		// 90.
		int correction = 0;
		if (abortNotifierAble == null)
			correction += 20;
		return sizeY-correction;
	}

	public void run() {
		long started = System.currentTimeMillis();
		try {
			// Polls the worker's liveness, so the bar keeps moving until the worker ends, however
			// long that takes.
			while (thread.isAlive()){
				display.syncExec(new Task() {
					@Override
					public void runCommand() throws Throwable {
						// Wraps at the bar's maximum. With a maximum of 100, the selection runs 0,
						// 1, … 99 and then returns to 0.
						selection = (selection + 1) % progressBar.getMaximum();
						progressBar.setSelection(selection);
					}
				});
				while (display.readAndDispatch());
				Thread.sleep(SLEEP_FOR_PROGRESSBAR);
			}
			BackgroundTask.logInfo("Thread has run for " + (System.currentTimeMillis() - started) + " msecs");
		} catch (InterruptedException e) {
		}
		// Also reached when the sleep is interrupted; that path skips the log line but still
		// closes the dialog.
		close();
	}

	@Override
	protected void addContent() {
		// Resets the caller's abort state before the dialog is shown, so an abort from an earlier
		// run does not carry over.
		if (abortNotifierAble != null)
			abortNotifierAble.setAbortFieldToDefault();
		message = new Label(shell, SWT.CENTER | SWT.WRAP);
		message.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		message.setText(text);
		// wrapping estimated size
		Rectangle r = shell.getBounds();
		// Estimates the wrapped height at 10 px per 25 characters. A 60-character text adds (60 /
		// 25) * 10 = 20 px, and text under 25 characters adds nothing.
		r.height += (text.length() / 25) * 10;
		shell.setBounds(r);
		
		progressBar = new ProgressBar(shell, SWT.INDETERMINATE);
		progressBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		progressBar.setForeground(AeroConstants.PAGE_NAME_COLOR);
		if (abortNotifierAble != null) {
			MyButton btnAbort = new MyButton(shell, SWT.CENTER, 1);
			btnAbort.setImage(BaseForm.class, "/com/ralrorio/aerolister/gui/design/image/btn_abort.png", 1);
			btnAbort.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
			btnAbort.addMouseListener(new ClickListener() {
				@Override
				protected void myMouseDown(MouseEvent e) throws Throwable {
					if (abortNotifierAble != null){
						message.setText(Messages.getString("MyProgressBar.3")); //$NON-NLS-1$
						// The message changes first and the callback runs second. How the worker
						// reacts to the abort is left to the callback.
						abortNotifierAble.notifyAbortSent();
					}
				}
			});
		}
	}

	@Override
	protected void addMoreHandlers() {
		// The worker must be started before run. run loops on isAlive, and a thread that has not
		// started is not alive, so the dialog would close at once.
		thread.start();
		run();
	}

	/**
	 * Does nothing if no instance was ever constructed. syncExec blocks the caller until the label
	 * has been updated on the UI thread.
	 */
	public static void setText(final String text) {
		if (actProgressBar != null) {
			Main.getDisplay().syncExec(new Task() {
				@Override
				public void runCommand() throws Throwable {
					actProgressBar.message.setText(text);
					
				}
			});
		}
	}
}
