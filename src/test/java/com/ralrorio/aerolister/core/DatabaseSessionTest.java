/*
 * Checks the embedded H2 database from two sides. The first test checks that Install creates the
 * five tables and that an error report is stored cut to 1000 characters. The second checks that
 * DatabaseSession's static start-up adds RELISTTYPE to an older SETTINGS table, and only once.
 * Tables are read through JDBC metadata, and the static start-up is rerun by loading
 * DatabaseSession in a fresh class loader.
 */
package com.ralrorio.aerolister.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrorio.aerolister.auth.MessageDAO;
import com.ralrorio.aerolister.main.Install;
import com.ralrorio.aerolister.model.Messages;

import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DatabaseSessionTest {

	private static Connection connect() throws Exception {
		Class.forName("org.h2.Driver");
		return DriverManager.getConnection("jdbc:h2:aerolister", "sa", "");
	}

	private static List<String> columns(Connection conn, String table) throws Exception {
		List<String> names = new ArrayList<String>();
		// Column 4 of getColumns is the column name; it is upper-cased and table names are passed
		// in upper case, as H2 keeps unquoted names.
		ResultSet rs = conn.getMetaData().getColumns(null, "PUBLIC", table, null);
		while (rs.next()) {
			names.add(rs.getString(4).toUpperCase());
		}
		rs.close();
		return names;
	}

	/**
	 * Runs DatabaseSession's static block again, in a class loader of its own.
	 */
	private static void loadDatabaseSessionAnew() throws Exception {
		URL classes = DatabaseSession.class.getProtectionDomain().getCodeSource().getLocation();
		// Loads com.ralrorio classes itself, child first, and leaves the rest to the parent, so
		// DatabaseSession and the project classes it uses are defined anew and their static blocks
		// run again.
		ClassLoader loader = new URLClassLoader(new URL[] { classes }, DatabaseSessionTest.class.getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				if (!name.startsWith("com.ralrorio.")) {
					return super.loadClass(name, resolve);
				}
				// findLoadedClass under the loading lock keeps a class from being defined twice in
				// this loader.
				synchronized (getClassLoadingLock(name)) {
					Class<?> c = findLoadedClass(name);
					return c != null ? c : findClass(name);
				}
			}
		};
		Class.forName(DatabaseSession.class.getName(), true, loader);
	}

	@Test
	public void installCreatesTablesAndErrorsAreStoredCapped() throws Exception {
		Install.main(null);
		Connection conn = connect();
		for (String table : new String[] { "ITEM", "SETTINGS", "TRANSACTION", "USER", "MESSAGES" }) {
			assertTrue(table, !columns(conn, table).isEmpty());
		}
		conn.close();

		DatabaseSession.buildSessionFactory(true);
		StringBuilder longText = new StringBuilder();
		// 1200 characters is over the stored limit, so the saved message must be exactly 1000
		// long.
		for (int i = 0; i < 1200; i++) {
			longText.append('x');
		}
		BackgroundTask.reportError(new IllegalStateException(longText.toString()), "start", "end");
		List<Messages> all = MessageDAO.getAllMessages();
		Messages last = all.get(all.size() - 1);
		assertEquals(1000, last.getMessage().length());
		assertTrue(last.getMessage().startsWith(" startclass java.lang.IllegalStateException:xxx"));
		assertTrue(last.isOnlyForDeveloper());
	}

	@Test
	public void relistTypeColumnIsAddedToAnOlderSettingsTableOnly() throws Exception {
		Connection conn = connect();
		conn.createStatement().execute("DROP TABLE IF EXISTS SETTINGS");
		// Three columns, as in a SETTINGS table without RELISTTYPE.
		conn.createStatement().execute("CREATE TABLE SETTINGS (ID BIGINT, FEEDBACKTEXT VARCHAR(255), EMAILTEXT VARCHAR(255))");
		loadDatabaseSessionAnew();
		// Three old columns plus the added RELISTTYPE make four.
		assertEquals(4, columns(conn, "SETTINGS").size());
		assertTrue(columns(conn, "SETTINGS").contains("RELISTTYPE"));

		// A second run of the start-up must not add the column again.
		loadDatabaseSessionAnew();
		assertEquals(4, columns(conn, "SETTINGS").size());
		conn.close();
	}
}
