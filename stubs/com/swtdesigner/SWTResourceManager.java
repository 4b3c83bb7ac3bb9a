// Stand-in for the GUI designer's resource manager: colours, images and fonts of the current display, each made once.
package com.swtdesigner;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class SWTResourceManager {

	private static final Map<String, Object> cache = new HashMap<String, Object>();

	private static Display display() {
		Display display = Display.getCurrent();
		return display != null ? display : Display.getDefault();
	}

	public static synchronized Color getColor(int r, int g, int b) {
		String key = "color:" + r + "," + g + "," + b;
		Color color = (Color) cache.get(key);
		if (color == null) {
			color = new Color(display(), r, g, b);
			cache.put(key, color);
		}
		return color;
	}

	/**
	 * The image at path, a resource found through clazz; null when there is no such resource.
	 */
	public static synchronized Image getImage(Class<?> clazz, String path) {
		String key = "image:" + clazz.getName() + ":" + path;
		Image image = (Image) cache.get(key);
		if (image == null) {
			InputStream in = clazz.getResourceAsStream(path);
			if (in == null) {
				return null;
			}
			try {
				image = new Image(display(), in);
			} finally {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			cache.put(key, image);
		}
		return image;
	}

	public static synchronized Font getFont(String name, int size, int style) {
		String key = "font:" + name + "," + size + "," + style;
		Font font = (Font) cache.get(key);
		if (font == null) {
			font = new Font(display(), name, size, style);
			cache.put(key, font);
		}
		return font;
	}
}
