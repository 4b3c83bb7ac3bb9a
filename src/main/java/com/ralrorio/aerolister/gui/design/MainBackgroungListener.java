/*
 * Makes the shell's background a copy of the image stretched to the current client area, each time
 * an event reaches handleEvent. The previous stretched copy is disposed once its replacement is
 * set.
 */
package com.ralrorio.aerolister.gui.design;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * On every resize the image, stretched to the shell's client area, becomes the shell's background.
 */
public class MainBackgroungListener implements Listener {
	private final Shell shell;
	private final Image image;
	/**
	 * The last stretched copy, owned here; it is disposed only when a newer one replaces it.
	 */
	private Image background;

	public MainBackgroungListener(Shell shell, Image image) {
		this.shell = shell;
		this.image = image;
	}

	public void handleEvent(Event event) {
		Rectangle area = shell.getClientArea();
		// A zero or negative size, as with a minimized shell, is skipped, since SWT cannot create
		// an Image of that size.
		if (area.width <= 0 || area.height <= 0) {
			return;
		}
		Image stretched = new Image(shell.getDisplay(), area.width, area.height);
		GC gc = new GC(stretched);
		Rectangle size = image.getBounds();
		gc.drawImage(image, 0, 0, size.width, size.height, 0, 0, area.width, area.height);
		gc.dispose();
		shell.setBackgroundImage(stretched);
		// The old copy is disposed only after the shell uses the new one, so the shell never shows
		// a disposed image.
		if (background != null) {
			background.dispose();
		}
		background = stretched;
	}
}
