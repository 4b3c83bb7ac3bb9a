/*
 * Holds the single application User, creating one with starter values on first use of the class if
 * the table is empty, and keeps the last selected index for the running process.
 */
package com.ralrorio.aerolister.auth;

import com.ralrorio.aerolister.model.User;

import java.text.SimpleDateFormat;
import java.util.List;

public class UserDAO extends QueryBase {

	private static final SimpleDateFormat DATE_FORMAT;
	
	static {
		// Day/month/two-digit-year pattern, used only by getLicenseExpireText.
		DATE_FORMAT = new SimpleDateFormat("dd/MM/yy");
	}
	
	private static final String EMPTY = "";
	private static User currentUser;
	
	static {
		User cu;
		List<User> findAllUsers = listAll("User");
		// An empty table gets a user with an empty password and both version fields set to 1.0;
		// otherwise the first user the query returns becomes current.
		if (findAllUsers.size() == 0) {
			cu = new User();
			cu.setPassword(EMPTY);
			cu.setFirstCommunication(true);
			cu.setAskTray(true);
			cu.setVersionNumber("1.0");
			cu.setLastVersionNumber("1.0");
			DbSessionHelper.save(cu);
		} else {
			cu = (User) listAll("User").get(0);
		}
		currentUser = cu;
	}
	
	public static User getCurrentUser() {
		return currentUser;
	}
	
	/**
	 * Kept only in memory and never persisted, so it resets each time the process starts.
	 */
	private static int lastSelectedIndex;
	
	public static void setLastSelectedIndex(int index) {
		lastSelectedIndex = index;
	}
	
	public static int getLastSelectedIndex() {
		return lastSelectedIndex;
	}
	
	public static String getLicenseExpireText() {
		// Requires a non-null license expiry, since SimpleDateFormat.format throws on null.
		return DATE_FORMAT.format(currentUser.getLicenseExpire());
	}
	
}
