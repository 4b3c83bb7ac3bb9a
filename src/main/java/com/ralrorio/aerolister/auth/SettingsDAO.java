/*
 * Makes sure a Settings row titled Default exists and caches it in a static field. The lookup runs
 * in the static initializer on first use of the class, so the database must be reachable at that
 * moment. If no row is found, one is built from localized message texts and fixed defaults and
 * saved; otherwise the stored row is loaded.
 */
package com.ralrorio.aerolister.auth;

import com.ralrorio.aerolister.constants.Messages;
import com.ralrorio.aerolister.gui.forms.MyEbayForm;
import com.ralrorio.aerolister.model.Settings;

import java.util.List;

public class SettingsDAO extends QueryBase {

	public static final String DEFAULT_TITLE = "Default";
	
	/**
	 * Default email body made of nine localized message keys joined in order, with nothing between
	 * them.
	 */
	private static final String defaultEmailText = 
		Messages.getString("SettingsDAO.1")+
		Messages.getString("SettingsDAO.2")+
		Messages.getString("SettingsDAO.3")+
		Messages.getString("SettingsDAO.4")+
		Messages.getString("SettingsDAO.5")+
		Messages.getString("SettingsDAO.6")+
		Messages.getString("SettingsDAO.7")+
		Messages.getString("SettingsDAO.8")+
		Messages.getString("SettingsDAO.9");


	/**
	 * Default payment email body made of four localized message keys joined in order.
	 */
	private static final String defaultPaymentEmailText = 
		Messages.getString("SettingsDAO.11")+
		Messages.getString("SettingsDAO.12")+
		Messages.getString("SettingsDAO.13")+
		Messages.getString("SettingsDAO.14");

	
	private static Settings defaultSettings;
	
	static {
		Settings defSett;
		// The title is spliced into the HQL as a quoted literal rather than bound as a parameter.
		List<Settings> findDefaultSettings = listWhere("Settings", "title='"+DEFAULT_TITLE+"'");
		if (findDefaultSettings.size() == 0) {
			defSett = new Settings();
			defSett.setTitle(DEFAULT_TITLE);
			defSett.setFeedbackText(Messages.getString("SettingsDAO.19"));
			defSett.setEmailText(defaultEmailText);
			defSett.setPaymentEmailText(defaultPaymentEmailText);
			defSett.setAutomaticalSendPamentMail(false);
			defSett.setAutomaticalSendInvoiceAndThxMail(false);
			defSett.setUseProxy(false);
			defSett.setCopyEmailToSeller(false);
			// Sort columns are stored as enum ordinals, so reordering those enum constants changes
			// which column a stored value refers to.
			defSett.setSortColInISellingList(MyEbayForm.ColumnIndex.ARTICLEID_COL.ordinal());
			defSett.setSortColInSoldList(MyEbayForm.SoldColumnIndex.ARTICLEID_COL.ordinal());
			defSett.setSortColInUnSoldList(MyEbayForm.UnsoldColumnIndex.ARTICLEID_COL.ordinal());
			defSett.setSortDirectionInSellingList(true);
			defSett.setSortDirectionInSoldList(true);
			defSett.setSortDirectionInUnSoldList(true);
			defSett.setStartAeroOnStartup(false);
			
			// The instance just saved becomes the cached default directly; it is not reloaded from
			// the database.
			DbSessionHelper.save(defSett);
		} else {
			// Runs the same query again instead of reusing findDefaultSettings; if several rows
			// share the title, the first one returned is used.
			defSett = (Settings) listWhere("Settings", "title='"+DEFAULT_TITLE+"'").get(0);
		}
		defaultSettings = defSett;
	}

	public static Settings getDefaultSettings() {
		return defaultSettings;
	}
	
}
