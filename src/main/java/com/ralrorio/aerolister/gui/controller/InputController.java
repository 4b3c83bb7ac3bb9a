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

    public String getFirstText() {
        return panel.getUsernameField().getText();
    }

    public String getSecondText() {
        return panel.getPasswordField().getText();
    }

    public boolean hasFirstText() {
        return panel.getUsernameField().getText().trim().length() > 0;
    }
    
    public void triggerSearch() {
        panel.getRegisterButton().notifyMouseDown();
    }
}
