/*
 * Listing filter controller fixed to selling listings; all filtering comes from ListingFilters,
 * and its ParseException passes through.
 */
package com.ralrorio.aerolister.gui.controller;

import com.ralrorio.aerolister.gui.forms.BaseForm;

import java.text.ParseException;

public class SellingController extends ListingFilters {

    public SellingController(BaseForm sellPanel) throws ParseException {
        super(sellPanel, ListingFilters.ListingStatus.SELLING);
    }
}
