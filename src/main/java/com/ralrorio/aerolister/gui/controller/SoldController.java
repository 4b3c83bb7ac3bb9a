/*
 * Listing filter controller from ListingFilters, fixed to sold listings; its ParseException passes
 * through.
 */
package com.ralrorio.aerolister.gui.controller;

import com.ralrorio.aerolister.gui.forms.BaseForm;

import java.text.ParseException;

public class SoldController extends ListingFilters {

    public SoldController(BaseForm soldForm) throws ParseException {

        super(soldForm, ListingFilters.ListingStatus.SOLD);

    }
}
