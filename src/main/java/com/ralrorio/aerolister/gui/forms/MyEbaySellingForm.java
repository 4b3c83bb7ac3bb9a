package com.ralrorio.aerolister.gui.forms;

import com.ralrorio.aerolister.constants.Messages;
import com.ralrorio.aerolister.gui.controller.ListingFilters.ListingStatus;

import org.eclipse.swt.widgets.Shell;

public class MyEbaySellingForm extends MyEbayForm {

  public MyEbaySellingForm(final Shell shell) {
    super(shell);
  }

  /**
   * SELLING drops the period combo and the status columns, leaving the 13 columns of ColumnIndex.
   */
  @Override protected void preBuild() {
    formType = ListingStatus.SELLING;
  }

  @Override protected String getFormTitle() {
    return Messages.getString("MyEbaySellingForm.0");
  }

  @Override protected String getExtraColumnTitle() {
    return Messages.getString("MyEbaySellingForm.1");
  }

}
