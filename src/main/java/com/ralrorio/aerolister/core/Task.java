package com.ralrorio.aerolister.core;

/**
 * A unit of work for a thread, the executor or Display.syncExec. A throw from runCommand is
 * reported to the log, not lost.
 */
public abstract class Task implements Runnable {
	private Object result;

	public abstract void runCommand() throws Throwable;

	public void run() {
		try {
			runCommand();
		} catch (Throwable t) {
			BackgroundTask.reportError(t, null, null);
		}
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}
}
