/*
 * Tests that MessageLogController.sendLogs zips communication.log and uploads it to a CommServer
 * serving the "commserver" folder, and that a failed send is reported. The class setup prepares
 * the display, the installed database and the current user "seller1" once. Before each test a line
 * is appended to the log and the uploads folder is emptied, so one new file there means exactly
 * one send. A null answer from sendLogs means success and any other answer means failure.
 */
package com.ralrorio.aerolister.gui.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralrorio.aerolister.auth.UserDAO;
import com.ralrorio.aerolister.core.DatabaseSession;
import com.ralrorio.aerolister.gui.forms.LogMessagesForm;
import com.ralrorio.aerolister.main.Install;
import com.ralrorio.aerolister.main.Main;

import commserver.CommServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.zip.ZipFile;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Logs screen's send: the zipped communication log goes to the comm server stand-in.
 */
public class MessageLogControllerTest {
	/**
	 * The folder where the server keeps received files; the tests count its entries.
	 */
	private static final File UPLOADS = new File("commserver", "uploads");
	private Shell shell;
	private MessageLogController controller;

	@BeforeClass
	public static void prepare() {
		Main.getDisplay();
		Install.main(new String[0]);
		DatabaseSession.buildSessionFactory(false);
		UserDAO.getCurrentUser().setUsername("seller1");
	}

	@Before
	public void openLogs() throws Exception {
		// CREATE with APPEND makes sure the log exists and has content to zip, whatever earlier
		// tests left behind.
		Files.write(new File("communication.log").toPath(), "a logged line\n".getBytes("UTF-8"),
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		// listFiles gives null while the folder does not exist yet, hence the null check in the
		// loop.
		File[] old = UPLOADS.listFiles();
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
		shell = new Shell(Main.getDisplay());
		shell.setLayout(new GridLayout());
		controller = new MessageLogController(new LogMessagesForm(shell));
	}

	@After
	public void close() {
		shell.dispose();
	}

	@Test
	public void sendLogsUploadsTheZippedLog() throws Exception {
		CommServer server = new CommServer(new File("commserver"));
		server.start();
		try {
			assertNull(controller.sendLogs());
		} finally {
			// Stopped in finally so a failed assertion leaves no server running for the next test.
			server.stop();
		}
		File[] uploaded = UPLOADS.listFiles();
		assertEquals(1, uploaded.length);
		assertTrue(uploaded[0].getName().startsWith("log_"));
		ZipFile zip = new ZipFile(uploaded[0]);
		try {
			assertNotNull(zip.getEntry("communication.log"));
		} finally {
			zip.close();
		}
		// The local zip must be gone once it has been uploaded.
		assertTrue(!new File(uploaded[0].getName()).exists());
	}

	@Test
	public void anUnreachableServerIsReportedAndTheZipsAreRemoved() {
		// No server is started here, so the send must fail and leave no log or database zip in the
		// working folder.
		assertNotNull(controller.sendLogs());
		assertEquals(0, new File(".").list((dir, name) -> name.startsWith("log_") || name.endsWith(".db.zip")).length);
	}
}
