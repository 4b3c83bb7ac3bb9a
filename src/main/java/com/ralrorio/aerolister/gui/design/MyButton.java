package com.ralrorio.aerolister.gui.design;

import com.swtdesigner.SWTResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * A clickable row of parts (labels), each showing an image or a text. Mouse events on a part reach
 * the listeners of the button while it is enabled. A part set with setAnimImage shows its second
 * image while the button is disabled.
 */
public class MyButton extends Composite {
	private final Label[] parts;
	private final Image[] enabledImages;
	private final Image[] disabledImages;
	private boolean enablity = true;

	public MyButton(Composite parent, int style, int parts) {
		super(parent, style);
		GridLayout layout = new GridLayout(parts, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		this.parts = new Label[parts];
		enabledImages = new Image[parts];
		disabledImages = new Image[parts];
		Listener forward = new Listener() {
			public void handleEvent(Event e) {
				if (enablity) {
					Event copy = new Event();
					copy.x = e.x;
					copy.y = e.y;
					copy.button = e.button;
					copy.stateMask = e.stateMask;
					notifyListeners(e.type, copy);
				}
			}
		};
		for (int i = 0; i < parts; i++) {
			this.parts[i] = new Label(this, SWT.NONE);
			this.parts[i].addListener(SWT.MouseDown, forward);
			this.parts[i].addListener(SWT.MouseUp, forward);
			this.parts[i].addListener(SWT.MouseDoubleClick, forward);
		}
	}

	/**
	 * Throws when the image cannot be loaded, so that callers can show a text instead.
	 */
	public void setImage(Class<?> clazz, String path, int part) {
		parts[part - 1].setImage(loadImage(clazz, path));
	}

	public void setAnimImage(Class<?> clazz, String path, int part, String disabledPath) {
		enabledImages[part - 1] = loadImage(clazz, path);
		disabledImages[part - 1] = loadImage(clazz, disabledPath);
		parts[part - 1].setImage(enablity ? enabledImages[part - 1] : disabledImages[part - 1]);
	}

	private static Image loadImage(Class<?> clazz, String path) {
		Image image = SWTResourceManager.getImage(clazz, path);
		if (image == null) {
			throw new IllegalArgumentException("Cannot load image " + path);
		}
		return image;
	}

	public void setText(String text, int part) {
		parts[part - 1].setText(text);
	}

	public void setEnablity(boolean enablity) {
		this.enablity = enablity;
		setEnabled(enablity);
		for (int i = 0; i < parts.length; i++) {
			if (enabledImages[i] != null) {
				parts[i].setImage(enablity ? enabledImages[i] : disabledImages[i]);
			}
		}
	}

	/**
	 * Delivers a mouse-down to the listeners as a click on the button would.
	 */
	public void notifyMouseDown() {
		if (enablity) {
			Event e = new Event();
			e.button = 1;
			notifyListeners(SWT.MouseDown, e);
		}
	}
}
