/*
 * Unsold-listings page: it marks the page UNSOLD in preBuild, so the base layout builds the
 * 12-column table without filter or relist rows, and it supplies its own title texts.
 */
package com.ralrorio.aerolister.gui.forms;

import com.ralrorio.aerolister.constants.Messages;
import com.ralrorio.aerolister.gui.controller.ListingFilters.ListingStatus;

import org.eclipse.swt.widgets.Shell;

public class MyEbayUnSoldForm extends MyEbayForm {

  public MyEbayUnSoldForm(final Shell shell) {
    super(shell);
  }

  @Override protected void preBuild() {
    formType = ListingStatus.UNSOLD;
  }

  @Override protected String getFormTitle() {
    return Messages.getString("MyEbayUnSoldForm.0");
  }

  @Override protected String getExtraColumnTitle() {
    return Messages.getString("MyEbayUnSoldForm.1");
  }

}
