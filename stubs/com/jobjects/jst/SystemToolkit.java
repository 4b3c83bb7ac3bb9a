// Stand-in for a Windows system toolkit: its registry is a plain properties file, registry.properties in the working folder.
package com.jobjects.jst;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class SystemToolkit {

	public static final File REGISTRY_FILE = new File("registry.properties");

	private static final RegistryManager manager = new RegistryManager();

	public static RegistryManager getRegistryManager() {
		return manager;
	}

	public static class RegistryManager {
		/**
		 * A key under path; the hive number is not kept apart, this machine has one hive.
		 */
		public RegistryKey openRegistryKey(int hive, String path) {
			return new RegistryKey(path);
		}
	}

	/**
	 * Stores each value under its key path and name, as path\name.
	 */
	public static class RegistryKey {
		private final String path;

		RegistryKey(String path) {
			this.path = path;
		}

		public void putStringProperty(String name, String value) throws IOException {
			Properties p = load();
			p.setProperty(path + "\\" + name, value);
			store(p);
		}

		public void removeProperty(String name) throws IOException {
			Properties p = load();
			p.remove(path + "\\" + name);
			store(p);
		}

		private static Properties load() throws IOException {
			Properties p = new Properties();
			if (REGISTRY_FILE.exists()) {
				InputStream in = new FileInputStream(REGISTRY_FILE);
				try {
					p.load(in);
				} finally {
					in.close();
				}
			}
			return p;
		}

		private static void store(Properties p) throws IOException {
			OutputStream out = new FileOutputStream(REGISTRY_FILE);
			try {
				p.store(out, "registry stand-in: key path\\name = value");
			} finally {
				out.close();
			}
		}
	}
}
