/*
 * Base class for panel controllers: each keeps the form it drives, must implement refresh, and can
 * hold optional load and close callbacks that run only when runOnLoad or runOnClose is called. A
 * callback that was never set is skipped.
 */
package com.ralrorio.aerolister.gui.controller;

import com.ralrorio.aerolister.gui.forms.BaseForm;

public abstract class BasePanelController {
    protected final BaseForm host;
    private Runnable onLoad;
    private Runnable onClose;
    
    public BasePanelController(BaseForm host) {
        this.host = host;
    }
    
    public BaseForm getHost() {
        return host;
    }
    
    /*
     * Reloads the data shown on the panel
     */
    public abstract void refresh();

    public void setOnLoad(Runnable onLoad) {
        this.onLoad = onLoad;
    }
    
    public void setOnClose(Runnable onClose) {
        this.onClose = onClose;
    }
    
    public void runOnLoad() {
        if (onLoad != null) {
            onLoad.run();
        }
    }

    public void runOnClose() {
        if (onClose != null) {
            onClose.run();
        }
    }
}
