package com.ralrorio.aerolister.core;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * Mouse-down handler whose throws are reported to the log instead of reaching the event loop.
 */
public abstract class ClickListener extends MouseAdapter {

	@Override
	public void mouseDown(MouseEvent e) {
		try {
			myMouseDown(e);
		} catch (Throwable t) {
			BackgroundTask.reportError(t, null, null);
		}
	}

	protected abstract void myMouseDown(MouseEvent e) throws Throwable;
}
