/*
 * Sets up the shared MyEbayForm listing view for sold items. preBuild sets the listing status to
 * SOLD, and the title and extra column heading come from message keys.
 */
package com.ralrorio.aerolister.gui.forms;

import com.ralrorio.aerolister.constants.Messages;
import com.ralrorio.aerolister.gui.controller.ListingFilters;

import org.eclipse.swt.widgets.Shell;

public class SoldItemsForm extends MyEbayForm {

	public SoldItemsForm(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected void preBuild() {
		formType = ListingFilters.ListingStatus.SOLD;
	}

	@Override
	protected String getFormTitle() {
		return Messages.getString("MyEbaySoldForm.0");
	}

	@Override
	protected String getExtraColumnTitle() {
		return Messages.getString("MyEbaySoldForm.1");
	}
}
