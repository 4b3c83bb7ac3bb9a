/*
 * The database is built once for the class, with the current user named seller1. Before each test,
 * the three files a test may drop into the data folder are deleted and a new server is started.
 * After each test it is stopped, so every test sees a server with no version, update or licence
 * list until the test writes one. The working folder also receives the downloaded update and its
 * mark.
 */
package com.ralrorio.aerolister.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralrorio.aerolister.auth.UserDAO;
import com.ralrorio.aerolister.main.Install;
import com.ralrorio.aerolister.model.AeroDocument;
import com.ralrorio.aerolister.model.Licence;

import commserver.CommServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * ServerApi's calls against the comm server stand-in, started here with its data folder
 * commserver/ in the working folder.
 */
public class ServerApiTest {
	private static final File DATA = new File("commserver");
	private CommServer server;

	@BeforeClass
	public static void createDatabase() {
		// Install and the session factory run once for the class; the name is set on the object
		// getCurrentUser returns.
		Install.main(new String[0]);
		DatabaseSession.buildSessionFactory(false);
		UserDAO.getCurrentUser().setUsername("seller1");
	}

	@Before
	public void startServer() throws Exception {
		for (String name : new String[] { "version.properties", "newver.zip", "licences.properties" }) {
			new File(DATA, name).delete();
		}
		server = new CommServer(DATA);
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static void write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	@Test
	public void registrationIsConfirmed() throws Throwable {
		ServerApi.register("seller1");
		assertEquals(ServerApi.resultSuccessInReg, ServerApi.getRegistrationStatus("seller1"));
	}

	@Test
	public void askVersionAnswersTheOfferedVersionElseTheAskedOne() throws Throwable {
		// With no version.properties the answer echoes the asked version; once the file offers
		// 2.0, that is the answer.
		assertEquals("1.0", ServerApi.askVersion("key", "1.0"));
		write(new File(DATA, "version.properties"), "version=2.0\n");
		assertEquals("2.0", ServerApi.askVersion("key", "1.0"));
	}

	@Test
	public void downloadUpdateStoresTheZipAndItsMarkAndARefusalThrows() throws Throwable {
		// A local version.properties is written only when none exists, so one already there is
		// left as it is.
		if (!new File("version.properties").exists()) {
			write(new File("version.properties"), "version=1.0\n");
		}
		// Both outputs are removed first, so their presence afterwards comes from this call.
		new File("newver.zip").delete();
		new File("download.ok").delete();
		try {
			// With no newver.zip in the data folder, the download must throw and leave no
			// download.ok.
			ServerApi.downloadUpdate("ignored");
			fail("no update held");
		} catch (Exception expected) {
		}
		assertTrue(!new File("download.ok").exists());

		byte[] zip = new byte[5000];
		// The byte cast wraps, so the content cycles through all 256 values, with 255 becoming -1
		// and 256 becoming 0; the byte-for-byte compare then catches any lost or changed byte.
		for (int i = 0; i < zip.length; i++) {
			zip[i] = (byte) i;
		}
		Files.write(new File(DATA, "newver.zip").toPath(), zip);
		try {
			// A null return means success: the zip is copied into the working folder and
			// download.ok is written.
			assertNull(ServerApi.downloadUpdate("ignored"));
			assertArrayEquals(zip, Files.readAllBytes(new File("newver.zip").toPath()));
			assertTrue(new File("download.ok").exists());
		} finally {
			new File("newver.zip").delete();
			new File("download.ok").delete();
		}
	}

	@Test
	public void fetchDocumentListsTheLicences() throws Exception {
		// Keys take the form id.field, giving licences a and b in that order; b has no quantity or
		// description.
		write(new File(DATA, "licences.properties"), "a.title=Month\na.frequence=30\na.price=9.5\na.currency=EUR\n"
				+ "a.quantity=1\na.description=All\nb.title=Year\nb.frequence=365\nb.price=90\nb.currency=EUR\n");
		Map<String, String> params = Collections.singletonMap("option", "getlicences");
		List<Licence> licences = ServerApi.fetchDocument(params).getLicences().getLicencesList();
		assertEquals(2, licences.size());
		assertEquals("a", licences.get(0).getLicence_id());
		assertEquals("Month", licences.get(0).getTitle());
		assertEquals(Integer.valueOf(30), licences.get(0).getFrequence());
		assertEquals(9.5, licences.get(0).getPrice(), 0);
		assertEquals("Year", licences.get(1).getTitle());
	}

	@Test
	public void anUnreachableServerGivesADocumentWithItsError() throws Exception {
		// With the server down, fetchDocument returns a document carrying the error instead of
		// throwing; the finally block starts the server again so stopServer has a running server
		// to stop.
		server.stop();
		try {
			AeroDocument doc = ServerApi.fetchDocument(Collections.singletonMap("option", "getlicences"));
			assertNotNull(doc.getError());
			assertNull(doc.getLicences());
		} finally {
			server.start();
		}
	}
}
