/*
 * Listing filter controller from ListingFilters, fixed to unsold listings; its ParseException
 * passes through.
 */
package com.ralrorio.aerolister.gui.controller;

import com.ralrorio.aerolister.gui.forms.BaseForm;

import java.text.ParseException;

public class UnsoldController extends ListingFilters {

    public UnsoldController(BaseForm unsoldForm) throws ParseException {

        super(unsoldForm, ListingFilters.ListingStatus.UNSOLD);

    }

}
