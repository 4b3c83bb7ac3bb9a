/*
 * Edits the default settings and the current user's password check. loadSettings copies the stored
 * settings and the user's flag into the form and updates the widgets whose enabled state depends
 * on them. saveSettings reads the form back, saves the settings and the user, and adds or removes
 * the Windows startup registry entry. The modified flag is set only by markModified and cleared by
 * refresh and saveSettings; validatePassword is a separate check that saveSettings does not run.
 */
package com.ralrorio.aerolister.gui.controller;

import com.ralrorio.aerolister.constants.AeroConstants;
import com.ralrorio.aerolister.constants.Messages;
import com.ralrorio.aerolister.auth.DbSessionHelper;
import com.ralrorio.aerolister.auth.SettingsDAO;
import com.ralrorio.aerolister.auth.UserDAO;
import com.ralrorio.aerolister.listing.EbayService;
import com.ralrorio.aerolister.gui.forms.BaseForm;
import com.ralrorio.aerolister.gui.forms.DefaultSettingsForm;
import com.ralrorio.aerolister.model.Settings;
import com.ralrorio.aerolister.model.User;
import com.ralrorio.aerolister.core.BackgroundTask;
import com.jobjects.jst.SystemToolkit;

/**
 * Controller for panel to edit options, set up the system or configuration
 */
public class SettingsController extends BasePanelController {
    private Settings settings;
    private DefaultSettingsForm panel;
    private boolean modified;
    /**
     * The current user at construction time; later saves write to this same object.
     */
    private User user;

    public SettingsController(BaseForm host) {
        super(host);
        panel = (DefaultSettingsForm) host;
        user = UserDAO.getCurrentUser();
        loadSettings();
    }

    /**
     * Loads fields of panel from settings object
     */
    private void loadSettings() {
        settings = SettingsDAO.getDefaultSettings();
        // A null text leaves the field as it was, so after refresh a field keeps its last shown
        // text if the stored value is null.
        if (settings.getFeedbackText() != null) {
            panel.getFeedbackText().setText(settings.getFeedbackText());
        }
        if (settings.getEmailText() != null) {
            panel.getEmailText().setText(settings.getEmailText());
        }
        if (settings.getPaymentEmailText() != null) {
            panel.getPaymentEmailText().setText(settings.getPaymentEmailText());
        }
        panel.getAutoSendInvoiceButton().setSelection(settings.isAutomaticalSendInvoiceAndThxMail());
        panel.getAutoSendPaymentMailButton().setSelection(settings.isAutomaticalSendPamentMail());
        panel.getUseProxyButton().setSelection(settings.isUseProxy());
        panel.getCopyEmailToSellerButton().setSelection(settings.isCopyEmailToSeller());
        panel.getStartOnStartupButton().setSelection(settings.isStartAeroOnStartup());
        // Called after the auto-send box is set, because it reads that box's selection.
        updateCopyEmailState();
        panel.getCheckPasswordButton().setSelection(user.isCheckPassword());
        // Only a hash of the password is stored: the fields start empty, and saved empty they keep
        // the stored password.
        panel.getPasswordText().setText("");
        panel.getPasswordAgainText().setText("");
        // Also runs after the check-password box is set, so the password widgets are enabled or
        // disabled to match it.
        updatePasswordFields();
    }

    @Override
    public void refresh() {
        loadSettings();
        modified = false;
    }

    /**
     * Saves the current configuration
     */
    public void saveSettings() {
        String feedbackText = panel.getFeedbackText().getText().trim();
        settings.setFeedbackText(feedbackText);
        // The trimmed text is written back to the field so the form shows exactly what was saved.
        panel.getFeedbackText().setText(feedbackText);
        String emailText = panel.getEmailText().getText().trim();
        panel.getEmailText().setText(emailText);
        settings.setEmailText(emailText);
        String paymentEmailText = panel.getPaymentEmailText().getText().trim();
        panel.getPaymentEmailText().setText(paymentEmailText);
        settings.setPaymentEmailText(paymentEmailText);
        settings.setAutomaticalSendInvoiceAndThxMail(panel.getAutoSendInvoiceButton().getSelection());
        settings.setAutomaticalSendPamentMail(panel.getAutoSendPaymentMailButton().getSelection());
        settings.setUseProxy(panel.getUseProxyButton().getSelection());
        settings.setCopyEmailToSeller(panel.getCopyEmailToSellerButton().getSelection());
        settings.setStartAeroOnStartup(panel.getStartOnStartupButton().getSelection());
        DbSessionHelper.save(settings);
        EbayService.updateServerUrl();
        // The registry change runs after the settings are saved, in a background task whose
        // failure is only reported, so a registry error leaves the saved settings in place.
        if(settings.isStartAeroOnStartup()){
        	new BackgroundTask(){
				@Override
				protected void execute() throws Throwable {
					// Writes the Aerolister entry under the Run key as the quoted start.bat path
					// followed by the quoted working directory; for a working directory C:\aero
					// the value is "C:\aero\start.bat" "C:\aero".
					SystemToolkit.getRegistryManager().openRegistryKey(2, AeroConstants.REG_PROPERTY_PLACE)
					.putStringProperty(AeroConstants.AEROLISTER_REGISTRY_STARTUP_PROPERTY_NAME
							, "\""+System.getProperty("user.dir")+"\\"+AeroConstants.AEROLISTER_START_BAT_NAME+"\""
							+" \""+System.getProperty("user.dir")+"\"");
				}
        		@Override
        		protected void onError(Throwable anE) {
        			reportError(anE, "Hiba a registry editalasnal!:", "");
        		}
        	};
        }
        else{
        	new BackgroundTask(){
				@Override
				protected void execute() throws Throwable {
					// Removes the entry so the program no longer appears under the Run key.
					SystemToolkit.getRegistryManager().openRegistryKey(2, AeroConstants.REG_PROPERTY_PLACE)
					.removeProperty(AeroConstants.AEROLISTER_REGISTRY_STARTUP_PROPERTY_NAME);
				}
        		@Override
        		protected void onError(Throwable anE) {
        			reportError(anE, "Hiba a registry editalasnal!:", "");
        		}
        	};
        }
        boolean isCheck = panel.getCheckPasswordButton().getSelection();
        user.setCheckPassword(isCheck);
        // A typed password is hashed and stored only while checking is on; turning checking off
        // saves the flag but leaves the stored hash untouched.
        if (isCheck && panel.getPasswordText().getText().length() > 0) {
            user.setPassword(User.hashPassword(panel.getPasswordText().getText()));
        }
        DbSessionHelper.save(user);
        modified = false;
    }
    
    /**
     * Check if settings have been modified
     * @return true if modified, otherwise false
     */
    public boolean isModified() {
        return modified;
    }

    /**
     * Marks the settings as modified
     */
    public void markModified() {
        modified = true;
    }
    
    /**
     * Validates if input passwords enabled and are equal; empty fields keep a stored password
     * @return error message, null if there is no error
     */
    public String validatePassword() {
        String result = null;
        // Returns null whenever checking is off. When it is on, different entries give message 11,
        // and two empty entries give message 12 only if the user's saved flag is off. For example,
        // two empty entries for a user who already has checking on return null.
        if (panel.getCheckPasswordButton().getSelection()) {
            String password = panel.getPasswordText().getText();
            if (!password.equals(panel.getPasswordAgainText().getText())) {
                result = Messages.getString("DefaultSettingsSetup.11");
            } else if (password.length() == 0 && !user.isCheckPassword()) {
                result = Messages.getString("DefaultSettingsSetup.12");
            }
        }
        return result;
    }
    
    /**
     * Set enabled state of copy email checkbox if email option is on
     */
    public void updateCopyEmailState() {
        // The copy-to-seller box can be used only while automatic invoice sending is selected; its
        // own selection is not changed here.
        panel.getCopyEmailToSellerButton().setEnabled(panel.getAutoSendInvoiceButton().getSelection());
    }
    
    /**
     * Set enabled or disabled state of password related widgets
     */
    public void updatePasswordFields() {
        boolean isChecked = panel.getCheckPasswordButton().getSelection();
        panel.getPasswordText().setEnabled(isChecked);
        panel.getPasswordAgainText().setEnabled(isChecked);
        panel.getPasswordAgainLabel().setEnabled(isChecked);
        panel.getPasswordLabel().setEnabled(isChecked);
    }
    
}
