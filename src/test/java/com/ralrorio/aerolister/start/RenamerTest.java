/*
 * Tests the update swap twice. First Renamer and then VersionUpdater take a newver.zip prepared
 * beside a download.ok file and replace app.txt with the zip entry. Each keeps the replaced file
 * as app.txt.old and removes the zip. The second test checks that an entry whose name climbs out
 * of the working folder writes nothing there.
 */
package com.ralrorio.aerolister.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrorio.aerolister.updater.VersionUpdater;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class RenamerTest {

	private static void prepareUpdate(String entryName, String content) throws Exception {
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream("newver.zip"));
		zip.putNextEntry(new ZipEntry(entryName));
		zip.write(content.getBytes("UTF-8"));
		zip.close();
		// Each update is staged as a one-entry newver.zip plus a download.ok file.
		new File("download.ok").createNewFile();
	}

	private static String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(name).toPath()), "UTF-8");
	}

	@Test
	public void renamerAndVersionUpdaterSwapInTheNewFilesKeepingOldCopies() throws Exception {
		Files.write(new File("app.txt").toPath(), "v1".getBytes("UTF-8"));
		prepareUpdate("app.txt", "v2");
		Renamer.main(null);
		assertEquals("v2", read("app.txt"));
		assertEquals("v1", read("app.txt.old"));
		assertFalse(new File("newver.zip").exists());

		prepareUpdate("app.txt", "v3");
		// The second round shows that app.txt.old is overwritten with the v2 copy rather than kept
		// from the first swap.
		VersionUpdater.applyUpdate(null);
		assertEquals("v3", read("app.txt"));
		assertEquals("v2", read("app.txt.old"));
		assertFalse(new File("newver.zip").exists());
	}

	@Test
	public void anEntryThatLeavesTheFolderIsRejected() throws Exception {
		prepareUpdate("../escaped.txt", "evil");
		Renamer.main(null);
		VersionUpdater.applyUpdate(null);
		assertFalse(new File("../escaped.txt").exists());
		assertFalse(new File("../escaped.txt.tmp").exists());
		// delete() returning true shows the rejected zip was left in place, and it also removes it
		// for later tests.
		assertTrue(new File("newver.zip").delete());
	}
}
