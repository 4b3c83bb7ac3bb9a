/*
 * Controller for a panel that has no data to load: it only keeps its host form, and refresh does
 * nothing.
 */
package com.ralrorio.aerolister.gui.controller;

import com.ralrorio.aerolister.gui.forms.BaseForm;

public class PlaceholderController extends BasePanelController {

    public PlaceholderController(final BaseForm savedSearches) throws Exception {

        super(savedSearches);

    }

    @Override
    public void refresh() {
    }

}
