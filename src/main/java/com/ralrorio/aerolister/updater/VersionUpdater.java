/*
 * Applies a downloaded update package in the working directory and then starts the application.
 * Work happens only when both the package zip and a download marker file exist; if either is
 * missing nothing changes and the application is still started. Every file is first extracted next
 * to its target with a .tmp suffix. Only after all extractions succeed does a second pass over the
 * same entries move each current file to .old and put the .tmp file in its place. Any failure is
 * logged and stops the restart.
 */
package com.ralrorio.aerolister.updater;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class VersionUpdater {

	private static final String NEW_VERSION_FILE = "newver.zip";
	public static final String BACKUP_SUFFIX	= ".old";
	public static final String TEMP_SUFFIX		= ".tmp";
	private static final Logger LOGGER = Logger.getLogger(VersionUpdater.class);
	
	@SuppressWarnings("unchecked")
	public static void applyUpdate(String[] args) {
		boolean gotException = false;
		LOGGER.info("Starting Renamer");
		try {
			File newVerFile = new File(NEW_VERSION_FILE);
			File downloadMarkerFile = new File("download.ok");
			// The marker file has to exist next to the zip; it is not deleted here.
			if (newVerFile.exists() && downloadMarkerFile.exists()) {
				//at first, extract the package
				extractArchive(newVerFile);
				
				//then rename all files which found in the package
				ZipFile zipFile = new ZipFile(newVerFile);
				// The second pass reads the same archive again, so renames follow the same entry
				// list that was extracted.
				Enumeration<ZipEntry> zipFileEnum = (Enumeration<ZipEntry>) zipFile.entries();
				while (zipFileEnum.hasMoreElements()) {
					ZipEntry actEntry = zipFileEnum.nextElement();
					String actEntryName = actEntry.getName();
					// Each name is checked again, so a path leading outside the working directory
					// stops the update before anything is renamed.
					checkEntryName(actEntryName);
					if (!actEntry.isDirectory()) {
						File newFileVersion = new File(actEntryName+TEMP_SUFFIX);
						if (newFileVersion.exists()) {
							File oldFileVersion = new File(actEntryName);
							if (oldFileVersion.exists()) {
								// An older backup is removed first because File.renameTo can fail
								// when the target already exists, depending on the platform.
								File backFileVersion = new File(actEntryName+BACKUP_SUFFIX);
								if (backFileVersion.exists()) {
									boolean deleted = backFileVersion.delete();
									LOGGER.info("Deleting "+backFileVersion.getName()+":"+deleted);
									if (!deleted) {
										throw new Exception("Cannot delete file:"+backFileVersion.getName());
									}
								}
								// Example: for entry lib/app.jar, lib/app.jar becomes
								// lib/app.jar.old, then lib/app.jar.tmp becomes lib/app.jar.
								boolean backUped = oldFileVersion.renameTo(backFileVersion);
								LOGGER.info("Renaming "+oldFileVersion.getName()+" to "+backFileVersion.getName()+":"+backUped);
								if (!backUped) {
									throw new Exception("Cannot rename "+oldFileVersion.getName()+" to "+backFileVersion.getName());
								}
							}
							File newFileNameVersion = new File(actEntryName);
							boolean renamed = newFileVersion.renameTo(newFileNameVersion);
							LOGGER.info("Renaming "+newFileVersion.getName()+" to "+newFileNameVersion.getName()+":"+renamed);
							if (!renamed) {
								throw new Exception("Cannot rename "+newFileVersion.getName()+" to "+newFileNameVersion.getName());
							}
						} else {
							// A missing .tmp file stops the update; files renamed earlier in this
							// loop keep their new names.
							LOGGER.log(Level.WARN, newFileVersion.getName()+" not found");
							throw new Exception(newFileVersion.getName()+" not found");
						}
					}
				}
				
				//and close the package and delete the downloaded package file
				zipFile.close();
				// The result of deleting the package is only logged; a failed delete is not
				// counted as an error.
				boolean deleted = newVerFile.delete();
				LOGGER.info("Deleting "+newVerFile.getName()+":"+deleted);
				LOGGER.info("Atnevezes hiba nelkul lefutott!");
			}
		} catch (Throwable e) {
			gotException = true;
			LOGGER.error("Hiba a renamenal!", e);
		}
		
		// The application is restarted after a successful update or when there was nothing to
		// apply.
		if (!gotException) {
			try {
				// Starts the executable relative to the working directory and does not wait for
				// it.
				Runtime.getRuntime().exec("Aerolister.exe");
			} catch (Throwable e) {
				LOGGER.info("Hiba az inditasnal!", e);
			}
		} else {
			LOGGER.info("Volt hiba a verzio frissitesnel -> nem indutjuk a programot");
		}
		LOGGER.info("Exiting Renamer");
	}
	
	@SuppressWarnings("unchecked")
	public static void extractArchive(File file) throws Throwable {
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(file);
			Enumeration<ZipEntry> zipFileEnum = (Enumeration<ZipEntry>) zipFile.entries();
			while (zipFileEnum.hasMoreElements()) {
				OutputStream out = null;
				InputStream in = null;
				try {
					ZipEntry actEntry = zipFileEnum.nextElement();
					String actEntryName = actEntry.getName();
					checkEntryName(actEntryName);
					if (!actEntry.isDirectory()) {
						LOGGER.info("Extracting file:"+actEntryName);
						File newFile = new File(actEntryName+TEMP_SUFFIX);
						if (newFile.exists()) {
							boolean deleted = newFile.delete();
							LOGGER.info("Deleting "+newFile.getName()+":"+deleted);
							if (!deleted) {
								throw new Exception("Cannot delete file:"+newFile.getName());
							}
						}
						out = new FileOutputStream(newFile);
						in = zipFile.getInputStream(actEntry);
						// Copies in 1024-byte chunks; read returns -1 at the end of an entry,
						// which ends the loop.
						byte[] buffer = new byte[1024];
						int len;
						while ((len = in.read(buffer)) > 0) {
							out.write(buffer, 0, len);
						}
					} else {
						// Directories are created under their real names, without the .tmp suffix.
						File actDir = new File(actEntryName);
						actDir.mkdirs();
						LOGGER.info("Making dir(s):"+actEntryName);
					}
				} finally {
					// Both streams are closed after each entry, so open handles do not build up
					// across a large archive.
					if (out != null) out.close();
					if (in != null) in.close();
				}
			}
		} finally {
			// The archive is closed even when an entry fails part way.
			if (zipFile != null) zipFile.close();
		}
	}

	private static void checkEntryName(String entryName) throws IOException {
		// Both paths are resolved canonically, so ".." segments and symlinks are resolved before
		// they are compared. Example: with base /app, entry ../x resolves to /x, which neither
		// equals /app nor starts with /app/, so an IOException is thrown. The separator is added
		// to the prefix so that a sibling path such as /application does not count as inside /app.
		String basePath = new File(".").getCanonicalPath();
		String targetPath = new File(entryName).getCanonicalPath();
		String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!targetPath.equals(basePath) && !targetPath.startsWith(basePrefix)) {
			throw new IOException("Zip entry outside of target folder: "+entryName);
		}
	}

}
