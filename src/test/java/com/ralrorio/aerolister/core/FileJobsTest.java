/*
 * Exercises small helpers, one per test: FileUtils zipping and file checks, BoundedInputStream,
 * FilteredList, ServerApi's property copy and character shift, and TaskExecutor. Only the first
 * test touches the disk, under zip-source and zip-target in the working folder.
 */
package com.ralrorio.aerolister.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrorio.aerolister.model.Item;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import org.evmetor.input.BoundedInputStream;
import org.junit.Test;

public class FileJobsTest {

	@Test
	public void zipHoldsTheMatchingFilesAndChecksReportWhatIsWrong() throws Exception {
		File dir = new File("zip-source");
		new File(dir, "sub").mkdirs();
		write(new File(dir, "a.log"), "first");
		write(new File(dir, "sub/b.log"), "second");
		write(new File(dir, "c.txt"), "other");
		File target = new File("zip-target");
		target.mkdirs();

		FileUtils.zipDirectory(dir.getPath(), ".log", target.getPath(), "logs", true);
		ZipFile zip = new ZipFile(new File(target, "logs.zip"));
		// Entry names begin with a separator and keep the path below the source folder, so b.log
		// is stored as separator, sub, separator, b.log; c.txt is left out by the .log suffix.
		assertTrue(zip.getEntry(File.separator + "a.log") != null);
		assertTrue(zip.getEntry(File.separator + "sub" + File.separator + "b.log") != null);
		assertEquals(null, zip.getEntry(File.separator + "c.txt"));
		zip.close();

		assertEquals(2, FileUtils.checkFiles(dir.getPath(), false, null).getAccepted().size());
		// Each check returns a result whose code tells which case failed: a missing path, a file
		// where a folder was wanted, or a folder where a file was wanted.
		assertEquals(FileUtils.NOT_FOUND, FileUtils.checkDirectory("no-such-dir", false).getCode());
		assertEquals(FileUtils.NOT_DIRECTORY, FileUtils.checkDirectory(new File(dir, "a.log").getPath(), false).getCode());
		assertEquals(FileUtils.IS_DIRECTORY, FileUtils.checkFile(dir.getPath(), false).getCode());
		assertTrue(FileUtils.checkFile(new File(dir, "a.log").getPath(), true).isSuccess());

		// A file that can't be read in the first folder fails the check, though the last folder is clean.
		Path gone = new File(dir, "gone.log").toPath();
		// The old link is removed first, since creating a symbolic link where one already exists
		// throws.
		Files.deleteIfExists(gone);
		// The link is listed in the folder, but its target is missing, so it can't be read.
		Files.createSymbolicLink(gone, new File("no-such-file").toPath());
		FileCheckResult check = FileUtils.checkFilesInTree(dir.getPath(), false, null, true);
		assertEquals(1, check.getRejected().size());
		assertFalse(check.isSuccess());
	}

	@Test
	public void boundedInputStreamStopsAtItsLimit() throws Exception {
		BoundedInputStream in = new BoundedInputStream(new ByteArrayInputStream("abcdef".getBytes()), 4);
		byte[] buf = new byte[10];
		// The stream ends after 4 of the 6 bytes: read puts 4 into the 10-byte buffer, and the
		// next read gives -1 though e and f remain below.
		assertEquals(4, in.read(buf));
		assertEquals(-1, in.read());
	}

	@Test
	public void filteredListDropsWhatItsFilterRefuses() {
		FilteredList<String> list = new FilteredList<String>(new FilteredList.Filter<String>() {
			public boolean accept(String o) {
				return o.startsWith("a");
			}
		});
		// add reports false for a refused element and leaves it out.
		assertTrue(list.add("apple"));
		assertFalse(list.add("pear"));
		assertEquals(Collections.singletonList("apple"), list);
	}

	@Test
	public void copyPropertiesCopiesAllButTheExcluded() {
		Item from = new Item();
		from.setName("Lamp");
		from.setItemID("42");
		from.setPrice(12.5);
		Item to = new Item();
		// The excluded property is named ItemID; everything else, here name and price, is copied,
		// and ItemID stays null.
		ServerApi.copyProperties(from, to, Collections.singleton("ItemID"));
		assertEquals("Lamp", to.getName());
		assertEquals(12.5, to.getPrice(), 0);
		assertEquals(null, to.getItemID());
	}

	@Test
	public void theExecutorRunsWhatIsSubmittedAndThenHasNothingPending() throws Exception {
		final CountDownLatch ran = new CountDownLatch(1);
		TaskExecutor.submit(new Task() {
			@Override
			public void runCommand() throws Throwable {
				ran.countDown();
			}
		});
		assertTrue(ran.await(5, TimeUnit.SECONDS));
		// Pending is polled up to 50 times at 100 ms, about 5 seconds, before the final check,
		// rather than checked once right after the latch.
		for (int i = 0; i < 50 && TaskExecutor.hasPendingTasks(); i++) {
			Thread.sleep(100);
		}
		assertFalse(TaskExecutor.hasPendingTasks());
	}

	@Test
	public void shiftCharsShiftsEvenPlacesUpAndOddPlacesDown() {
		// Indexes 0 and 2 go up by one and indexes 1 and 3 go down by one, so a b c d becomes b a
		// d c.
		assertEquals("badc", ServerApi.shiftChars("abcd"));
	}

	private static void write(File f, String text) throws Exception {
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
	}
}
