/*
 * Applies an update from newver.zip, but only when both it and a download.ok marker exist in the
 * working directory. All entries are extracted first as .tmp files. Then, for each file entry, the
 * current copy is moved to a .old name and the .tmp copy takes its place. Finally the zip is
 * deleted. Aerolister.exe is launched afterwards unless any step threw, including when no update
 * was present.
 */
package com.ralrorio.aerolister.start;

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

public class Renamer {
	
	/**
	 * Suffix the replaced copy of each updated file is kept under.
	 */
	public static final String OLD_FILE_ADD = ".old";
	/**
	 * Suffix extracted files carry until they are swapped into place.
	 */
	public static final String TMP_FILE_ADD = ".tmp";	
	
	private static final String NEW_VER_ZIP_NAME = "newver.zip";	
	
	private static final Logger logger=Logger.getLogger(Renamer.class);	
	
	public static void main(String[] args) {
		boolean wasError = false;
		logger.info("Starting Renamer");
		
		try {
			File file = new File(NEW_VER_ZIP_NAME);		
			// Extraction runs to completion before any rename, so a failed extract leaves the
			// installed files untouched.
			if (file.exists() && new File("download.ok").exists()) {
				extractZip(file);
				//Az atnevezeseket csak egy kicsomagolt uj verzio eseten
				//vegezzuk

				ZipFile zf = new ZipFile(file);
				// Second pass over the same zip, renaming each extracted file into place.
				Enumeration entries = zf.entries();
				while (entries.hasMoreElements()) {					
					ZipEntry entry = (ZipEntry)entries.nextElement();                 
					String zipEntryName = entry.getName();					
					checkEntryName(zipEntryName);
					if (!entry.isDirectory()) {
						File newFile = new File(zipEntryName + TMP_FILE_ADD); 
						if (newFile.exists()) {
							File fileAct = new File(zipEntryName);
							if (fileAct.exists()) {
								File oldRenamed = new File(zipEntryName + OLD_FILE_ADD);
								if (oldRenamed.exists()) {
									// A stale .old from an earlier update is removed first so the
									// rename has a free target.
									boolean deleting = oldRenamed.delete();
									logger.info("Deleting " + oldRenamed.getName() + ":" + deleting);
									if (!deleting) {
										throw new Exception("Cannot delete file:" + oldRenamed.getName());																	
									}														
								}						
								boolean renaming = fileAct.renameTo(oldRenamed);
								logger.info("Renaming " + fileAct.getName() + " to " + oldRenamed.getName() + ":" + renaming);
								if (!renaming) {
									throw new Exception("Cannot rename " + 
												fileAct.getName() + " to " + oldRenamed.getName());										
								}
							}			
							// When no current file exists, for example a file new in this update,
							// the .tmp copy is renamed straight in.
							File originalFile = new File(zipEntryName);
							boolean renamed = newFile.renameTo(originalFile);
							logger.info("Renaming " + newFile.getName() + " to " + originalFile.getName() + ":" + renamed);
							if (!renamed) {
								throw new Exception("Cannot rename " + newFile.getName() + " to " + originalFile.getName());
							}
						} else {
							// A missing .tmp aborts the run; renames already done in this loop
							// stay as they are.
							logger.log(Level.WARN, newFile.getName() + " not found");
							throw new Exception(newFile.getName() + " not found");
						}
					}
				}
				zf.close();
				// The zip is deleted only after every entry was swapped; the delete result is just
				// logged.
				logger.info("Deleting " + file.getName() + ":" + file.delete());
				logger.info("Atnevezes hiba nelkul lefutott!");
			}
		} catch (Throwable e) {			
			wasError = true;
			logger.error("Hiba a renamenal!", e);
		}
		// Also reached when no update was present, so the program is launched in that case too.
		if (!wasError) {
			try {
				Runtime.getRuntime().exec("Aerolister.exe");
			} catch (Throwable e) {
				logger.info("Hiba az inditasnal!", e);
			}
		} else {
			logger.info("Volt hiba a verzio frissitesnel -> nem indutjuk a programot");
		}
		logger.info("Exiting Renamer");

	}	

	public static void extractZip(File inFile) throws Throwable {
		ZipFile zf = null;
		try {
			zf = new ZipFile(inFile);
			Enumeration entries = zf.entries();
			while (entries.hasMoreElements()) {				
				OutputStream out = null;
				InputStream in = null;
				try {	
					ZipEntry entry = (ZipEntry)entries.nextElement();                 
					String zipEntryName = entry.getName();
					checkEntryName(zipEntryName);
					if (!entry.isDirectory()) {
						logger.info("Extracting file:" + zipEntryName);

						//itt a temp file-okat irjuk ki
						File outFile = new File(zipEntryName + TMP_FILE_ADD);					
						// Leftover .tmp files from an earlier attempt are removed, and extraction
						// fails if one cannot be.
						if (outFile.exists()) {
							boolean deleting = outFile.delete();
							logger.info("Deleting " + outFile.getName() + ":" + deleting);
							if (!deleting) {
								throw new Exception("Cannot delete file:" + outFile.getName());						
							}
						}						
						out = new FileOutputStream(outFile);	
						in = zf.getInputStream(entry);												

						byte[] buf = new byte[1024];
						int len;

						// Copies in 1024-byte chunks until read returns -1 at end of entry.
						while((len = in.read(buf)) > 0) {
							out.write(buf, 0, len);
						}						
					} else {						
						File file = new File(zipEntryName);					
						file.mkdirs();
						logger.info("Making dir(s):" + zipEntryName);
					}	
				} finally {
					if (out != null) {
						out.close();
					}
					if (in != null) {					
						in.close();
					}
				}
			}			
		}finally {
			if (zf != null) {
				zf.close();
			}
		}
	}

	/**
	 * Rejects absolute names and names whose canonical form is outside the working directory. With
	 * base /app, "lib/a.jar" becomes /app/lib/a.jar and passes, while "../x" becomes /x and
	 * throws. The trailing separator stops /app2 from matching /app.
	 */
	private static void checkEntryName(String zipEntryName) throws IOException {
		File base = new File(".").getCanonicalFile();
		String basePath = base.getPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		File target = new File(base, zipEntryName).getCanonicalFile();
		if (new File(zipEntryName).isAbsolute() || !target.getPath().startsWith(basePath)) {
			throw new IOException("Invalid zip entry name:" + zipEntryName);
		}
	}

}
