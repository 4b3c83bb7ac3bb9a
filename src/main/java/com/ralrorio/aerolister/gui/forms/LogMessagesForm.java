/*
 * Lays out a log page. A titled group holds a top bar with a send-error-log image button and a
 * labelled filter combo, and below it a bordered table with an unlabeled leading column, a date
 * column and a message column. The widgets start empty, and other code fills the table and combo
 * through the getters. LogColumnIndex gives each column's position by its ordinal, so the enum and
 * the order in which columns are created must change together.
 */
package com.ralrorio.aerolister.gui.forms;

import com.ralrorio.aerolister.constants.AeroConstants;
import com.ralrorio.aerolister.constants.Messages;
import com.ralrorio.aerolister.gui.design.MyButton;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class LogMessagesForm extends BaseForm {

  private Table               logTable;
  private Combo               logFilterCombo;
  private Group               logGroup;
  private MyButton            sendErrorLogButton;

  public LogMessagesForm(final Shell aShell) { super(aShell); }

  @Override protected void buildBody() {
    // mainPanel comes from BaseForm and must exist before buildBody runs, since every widget here
    // hangs off this group.
    logGroup = new Group(mainPanel, SWT.NONE);
    {
      GridLayout logGroupLayout = new GridLayout();
      logGroupLayout.horizontalSpacing = 10;
      logGroupLayout.numColumns = 2;
      logGroupLayout.verticalSpacing = 10;
      logGroup.setLayout(logGroupLayout);
      logGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      logGroup.setText(Messages.getString("LogMessagesForm.0"));
      logGroup.setForeground(AeroConstants.PAGE_NAME_COLOR);
    }
    {
      Composite composite_20 = new Composite(logGroup, SWT.NONE);
      composite_20.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      GridLayout composite_20Layout = new GridLayout();
      composite_20Layout.marginHeight = 0;
      composite_20Layout.marginWidth = 0;
      composite_20Layout.verticalSpacing = 10;
      composite_20.setLayout(composite_20Layout);
      {
        // Top bar of two columns: the button on the left in a cell that grabs space, and the
        // filter label and combo packed to the right.
        Composite composite_21 = new Composite(composite_20, SWT.NONE);
        composite_21.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        GridLayout composite_21Layout = new GridLayout();
        composite_21Layout.marginWidth = 0;
        composite_21Layout.marginHeight = 0;
        composite_21Layout.numColumns = 2;
        composite_21.setLayout(composite_21Layout);
        {
          sendErrorLogButton = new MyButton(composite_21, SWT.NONE, 1);
          GridData sendErrorLogButtonLData = new GridData(SWT.CENTER, SWT.CENTER, true, false);
          sendErrorLogButton.setLayoutData(sendErrorLogButtonLData);
          sendErrorLogButton.setImage(MyEbayForm.class, "/com/ralrorio/aerolister/gui/design/image/btn_senderrorlog.png", 1);
        }
        {
          Composite composite_22 = new Composite(composite_21, SWT.NONE);
          GridData filterBarLayoutData = new GridData(SWT.RIGHT, SWT.TOP, false, false);
          composite_22.setLayoutData(filterBarLayoutData);
          GridLayout filterBarLayout = new GridLayout();
          filterBarLayout.horizontalSpacing = 8;
          filterBarLayout.numColumns = 2;
          filterBarLayout.marginWidth = 0;
          filterBarLayout.marginHeight = 0;
          composite_22.setLayout(filterBarLayout);
          {
            Label prefilterLabel = new Label(composite_22, SWT.NONE);
            prefilterLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false));
            prefilterLabel.setText(Messages.getString("LogMessagesForm.2"));
          }
          {
            // With SWT.NONE this is an editable drop-down, so a filter can be typed as well as
            // picked, and it starts with no items.
            logFilterCombo = new Combo(composite_22, SWT.NONE);
            logFilterCombo.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false));
          }
        }
      }
      {
        Composite composite_23 = new Composite(composite_20, SWT.NONE);
        GridLayout composite_23Layout = new GridLayout();
        composite_23.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        composite_23Layout.marginWidth = 0;
        composite_23Layout.marginHeight = 0;
        composite_23.setLayout(composite_23Layout);
        {
          logTable = new Table(composite_23, SWT.BORDER);
          logTable.setLinesVisible(true);
          GridData logTableLData = new GridData(SWT.FILL, SWT.FILL, true, true);
          logTable.setHeaderVisible(true);
          logTable.setLayoutData(logTableLData);
          {
            // Column 0, matching LogColumnIndex.FAKE_COL: it gets no text and no width, and unlike
            // the date and message columns it cannot be resized.
            TableColumn numCol = new TableColumn(logTable, SWT.NONE);
            numCol.setResizable(false);
          }
          {
            TableColumn dateCol = new TableColumn(logTable, SWT.NONE);
            // The date and message widths are fixed at 150 and 650 pixels, and both columns stay
            // resizable.
            dateCol.setWidth(150);
            dateCol.setText(Messages.getString("LogMessagesForm.3"));
          }
          {
            TableColumn messageCol = new TableColumn(logTable, SWT.NONE);
            messageCol.setWidth(650);
            messageCol.setText(Messages.getString("LogMessagesForm.4"));
          }
        }
      }
    }
  }

  /**
   * Returns the table that buildBody creates; the field is null until buildBody has run.
   */
  public Table getLogTable() { return this.logTable; }

  public Combo getLogFilterCombo() { return this.logFilterCombo; }

  /**
   * The ordinals match the table's column order (FAKE_COL 0, DATTE_COL 1, MESSAGE_COL 2), so
   * callers can use ordinal() as the column index.
   */
  public enum LogColumnIndex {
    FAKE_COL,
    DATTE_COL,
    MESSAGE_COL
  }

  /**
   * Left empty, so the log page keeps the default fonts.
   */
  @Override protected void applyFonts() {}

  public MyButton getSendErrorLogButton() { return this.sendErrorLogButton; }
}
