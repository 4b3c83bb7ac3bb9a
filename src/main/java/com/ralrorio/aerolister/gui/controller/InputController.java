/*
 * Reads the login panel's username and password fields and starts sign-in through the panel's
 * register button. The host form must be a LoginPanel, or the cast in the constructor fails.
 */
package com.ralrorio.aerolister.gui.controller;

import com.ralrorio.aerolister.gui.forms.BaseForm;
import com.ralrorio.aerolister.gui.forms.LoginPanel;

public class InputController extends BasePanelController {
    private LoginPanel panel;

    public InputController(BaseForm registrationPanel) throws Exception {
        super(registrationPanel);
        panel = (LoginPanel) registrationPanel;
    }

    @Override
    public void refresh() {
    }

    public String getUsername() {
        return panel.getUsernameField().getText();
    }

    public String getPassword() {
        return panel.getPasswordField().getText();
    }

    public boolean hasUsername() {
        // The text is trimmed first, so a username made only of spaces counts as missing.
        return panel.getUsernameField().getText().trim().length() > 0;
    }
    
    public void triggerSignIn() {
        panel.getRegisterButton().notifyMouseDown();
    }
}
