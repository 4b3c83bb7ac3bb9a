/*
 * Builds the shared layout of a listing page whose shape depends on formType, which a subclass
 * must set before buildBody runs. A header row holds a checkbox, a search field and, except on
 * selling pages, a period combo. Below it is a checkable item table whose columns are added per
 * formType, so their positions match ColumnIndex, SoldColumnIndex or UnsoldColumnIndex. The bottom
 * is a six-column grid of summary labels, combos, refresh and save buttons, plus filter, type and
 * relist rows on pages other than unsold. Controllers reach the widgets through the getters, and
 * setDetailVisible reflows the bottom grid.
 */
package com.ralrorio.aerolister.gui.forms;

import com.ralrorio.aerolister.constants.AeroConstants;
import com.ralrorio.aerolister.constants.Messages;
import com.ralrorio.aerolister.gui.controller.ListingFilters.ListingStatus;
import com.ralrorio.aerolister.gui.design.MyButton;
import com.swtdesigner.SWTResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public abstract class MyEbayForm extends BaseForm {
  
  /**
   * Set by the subclass in preBuild and read only by buildBody and setDetailVisible. If it were
   * still null, every != test would pass and every == test fail: the page would get a period
   * combo, one extra status column, no sold-only columns, and the filter rows.
   */
  protected ListingStatus formType;

  private Group           formGroup;
  private Table           itemsTable;
  private MyButton        saveButton;

  private Label           summaryLabel;
  private Label           valueLabel;

  private Label           tableLabel;

  private Label           detailLabel;
  private Composite       detailComposite;

  private Composite       buttonComposite;

  private Label           relistNoteLabel;
  private Label           relistLabel;

  private Composite       bottomComposite;
  private Combo           periodCombo;
  private Composite       controlsComposite;
  private Combo           sortCombo;
  private Combo           pageCombo;
  private Combo           filterCombo;
  private Combo           typeCombo;
  private MyButton        refreshButton2;
  private Composite       panelComposite;
  private Button          actionButton;
  private Text            searchText;
  private Button          toggleButton;
  private Text            filterText;

  private Combo           sellerCombo;

  public MyEbayForm(final Shell shell) { super(shell); }

  /**
   * Appended to the MyEbayForm.0 message to form the group caption.
   */
  protected abstract String getFormTitle();

  @Override protected void buildBody() {
    // The group fills and grabs the whole of BaseForm's mainPanel.
    formGroup = new Group(this.mainPanel, SWT.NONE);
    formGroup.setForeground(AeroConstants.PAGE_NAME_COLOR);
    formGroup.setLayout(new GridLayout());
    formGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    formGroup.setText(Messages.getString("MyEbayForm.0") + getFormTitle());

    // Header row of three cells: a checkbox with its label on the left, the search field in the
    // centre, and the period controls on the right.
    Composite composite_26 = new Composite(formGroup, SWT.NONE);
    composite_26.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    {
      GridLayout composite_26Layout = new GridLayout();
      composite_26Layout.numColumns = 3;
      composite_26Layout.marginWidth = 0;
      composite_26Layout.marginHeight = 0;
      composite_26.setLayout(composite_26Layout);
    }
    {
      Composite composite_28 = new Composite(composite_26, SWT.NONE);
      GridLayout composite_28Layout = new GridLayout();
      composite_28.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
      composite_28Layout.numColumns = 2;
      composite_28Layout.marginHeight = 0;
      composite_28Layout.marginWidth = 0;
      composite_28.setLayout(composite_28Layout);
      {
        // The checkbox has no caption of its own; the MyEbayForm.1 label beside it serves as one,
        // and the 2-pixel indent moves the box off the cell edge.
        toggleButton = new Button(composite_28, SWT.CHECK);
        {
          GridData buttonGridData = new GridData(SWT.CENTER, SWT.CENTER, false, false);
          buttonGridData.horizontalIndent = 2;
          toggleButton.setLayoutData(buttonGridData);
        }
      }
      {
        Label label = new Label(composite_28, SWT.NONE);
        label.setText(Messages.getString("MyEbayForm.1"));
      }
    }
    {
      Composite composite_29 = new Composite(composite_26, SWT.NONE);
      composite_29.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
      GridLayout composite_29Layout = new GridLayout();
      composite_29Layout.numColumns = 3;
      composite_29.setLayout(composite_29Layout);
      {
        Label searchLabel = new Label(composite_29, SWT.NONE);
        searchLabel.setText(Messages.getString("MyEbayForm.2"));
      }
      {
        this.filterText = new Text(composite_29, SWT.BORDER);
        GridData searchTextLData = new GridData(SWT.CENTER, SWT.CENTER, true, true);
        searchTextLData.widthHint = 300;
        this.filterText.setLayoutData(searchTextLData);
        // The search field accepts at most 50 characters and asks for 300 pixels of width.
        this.filterText.setTextLimit(50);

      }
    }
    {
      Composite composite_31 = new Composite(composite_26, SWT.NONE);
      GridData composite_31LData = new GridData(SWT.RIGHT, SWT.CENTER, true, false);
      // The right cell requests 150 pixels whether or not the period combo is created.
      composite_31LData.widthHint = 150;
      composite_31.setLayoutData(composite_31LData);
      GridLayout composite_31Layout = new GridLayout();
      composite_31Layout.horizontalSpacing = 8;
      composite_31Layout.marginWidth = 0;
      composite_31Layout.marginHeight = 0;
      composite_31Layout.numColumns = 2;
      composite_31.setLayout(composite_31Layout);
      {
        Label periodLabel = new Label(composite_31, SWT.NONE);
        // The label is always created so the two-column cell keeps its slot. Only forms other than
        // SELLING give it text and get periodCombo, so on the selling form getPeriodCombo()
        // returns null.
        if (formType != ListingStatus.SELLING) {
          periodLabel.setText(Messages.getString("MyEbayForm.3"));
          this.periodCombo = new Combo(composite_31, SWT.NONE);
          GridData periodComboLData = new GridData(80, SWT.DEFAULT);
          this.periodCombo.setLayoutData(periodComboLData);
        }
      }
    }

    Composite tableComposite = new Composite(formGroup, SWT.NONE);
    tableComposite.setLayout(new GridLayout());
    tableComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    // This zero-margin layout replaces the default-margin one set three lines earlier, so the
    // table label and the table sit flush with the group edges.
    GridLayout tableCompositeLayout = new GridLayout();
    tableCompositeLayout.marginWidth = 0;
    tableCompositeLayout.marginHeight = 0;
    tableComposite.setLayout(tableCompositeLayout);
    {
      tableLabel = new Label(tableComposite, SWT.NONE);
      tableLabel.setForeground(AeroConstants.PAGE_NAME_COLOR);
      tableLabel.setText(Messages.getString("MyEbayForm.4"));
    }
    {
      // SWT.CHECK puts a checkbox in the first column of each row, and FULL_SELECTION highlights
      // whole rows. The column positions created below are what the ColumnIndex enums count.
      this.itemsTable = new Table(tableComposite, SWT.CHECK | SWT.FULL_SELECTION | SWT.BORDER);
      GridData itemsTableLData = new GridData(SWT.FILL, SWT.FILL, true, true);
      this.itemsTable.setLayoutData(itemsTableLData);
      this.itemsTable.setLinesVisible(true);
      this.itemsTable.setHeaderVisible(true);
      {
        // Position 0, FAKE_COL in every enum: it has no text, no width set, and cannot be resized.
        TableColumn tableColumn = new TableColumn(this.itemsTable, SWT.NONE);
        tableColumn.setResizable(false);
      }
      {
        // Position 1, MARKING_COL, fixed at 16 pixels.
        TableColumn column_4 = new TableColumn(this.itemsTable, SWT.NONE);
        column_4.setResizable(false);
        column_4.setWidth(16);
      }
      {
        TableColumn articleName = new TableColumn(this.itemsTable, SWT.NONE);
        articleName.setResizable(false);
        articleName.setWidth(239);
        articleName.setText(Messages.getString("MyEbayForm.5"));
      }
      {
        TableColumn articleId = new TableColumn(this.itemsTable, SWT.NONE);
        articleId.setResizable(false);
        articleId.setWidth(140);
        articleId.setText(Messages.getString("MyEbayForm.6"));
      }
      {
        TableColumn priceCol = new TableColumn(this.itemsTable, SWT.NONE);
        priceCol.setResizable(false);
        priceCol.setAlignment(SWT.RIGHT);
        priceCol.setWidth(70);
        priceCol.setText(Messages.getString("MyEbayForm.7"));
      }
      {
        // SWT.RIGHT in the constructor right-aligns this column's text, as setAlignment does for
        // the price column.
        TableColumn qtyCol = new TableColumn(this.itemsTable, SWT.RIGHT);
        qtyCol.setResizable(false);
        qtyCol.setWidth(44);
        qtyCol.setText(Messages.getString("MyEbayForm.8"));
      }
      {
        TableColumn endTime = new TableColumn(this.itemsTable, SWT.NONE);
        endTime.setWidth(100);
        // Position 6, END_TIME_COL in all three enums; the subclass supplies the title.
        endTime.setText(getExtraColumnTitle());
      }
      {
        // Position 7 on every page except selling. SELLING skips it, so its next column lands at
        // 7, where ColumnIndex has AEROSTATUS_COL.
        if (formType != ListingStatus.SELLING) {
          TableColumn packageColumn = new TableColumn(this.itemsTable, SWT.NONE);
          packageColumn.setResizable(false);
          packageColumn.setWidth(16);
        }
      }
      {
        // Six more 16-pixel columns, on sold pages only. Together with the column at 7 they fill
        // positions 7 to 13, which are PAYMENTSTATUS_COL to RELISTSTATUS_COL in SoldColumnIndex.
        if ((formType == ListingStatus.SOLD)) {
          TableColumn packageColumn = new TableColumn(this.itemsTable, SWT.NONE);
          packageColumn.setResizable(false);
          packageColumn.setWidth(16);
          packageColumn = new TableColumn(this.itemsTable, SWT.NONE);
          packageColumn.setResizable(false);
          packageColumn.setWidth(16);
          packageColumn = new TableColumn(this.itemsTable, SWT.NONE);
          packageColumn.setResizable(false);
          packageColumn.setWidth(16);
          packageColumn = new TableColumn(this.itemsTable, SWT.NONE);
          packageColumn.setResizable(false);
          packageColumn.setWidth(16);
          packageColumn = new TableColumn(this.itemsTable, SWT.NONE);
          packageColumn.setResizable(false);
          packageColumn.setWidth(16);
          packageColumn = new TableColumn(this.itemsTable, SWT.NONE);
          packageColumn.setResizable(false);
          packageColumn.setWidth(16);
        }
      }
      {
        // From here on, four columns are always added, then two more unless the page is UNSOLD.
        // Totals: SELLING 7+4+2=13, UNSOLD 7+1+4=12, SOLD 7+1+6+4+2=20, which are the sizes of
        // ColumnIndex, UnsoldColumnIndex and SoldColumnIndex.
        TableColumn quantityInfo = new TableColumn(this.itemsTable, SWT.NONE);
        quantityInfo.setResizable(false);
        quantityInfo.setWidth(155);
        quantityInfo.setText(Messages.getString("MyEbayForm.9"));
      }
      {
        TableColumn retentionColumn = new TableColumn(this.itemsTable, SWT.NONE);
        retentionColumn.setResizable(false);
        retentionColumn.setWidth(113);
        retentionColumn.setText(Messages.getString("MyEbayForm.10"));
      }
      {
        TableColumn relistQuantity = new TableColumn(this.itemsTable, SWT.NONE);
        relistQuantity.setResizable(false);
        relistQuantity.setWidth(116);
        relistQuantity.setText(Messages.getString("MyEbayForm.11"));
      }
      {
        TableColumn relistTime = new TableColumn(this.itemsTable, SWT.NONE);
        relistTime.setWidth(100);
        // This header is fixed text rather than a Messages key.
        relistTime.setText("Relist When");
      }
      // Unsold pages leave out the feedback and shipped-time columns, which is why
      // UnsoldColumnIndex ends at RELIST_TYPE_COL.
      if (formType != ListingStatus.UNSOLD) {
        {
          TableColumn feedbackTimeInfo = new TableColumn(this.itemsTable, SWT.NONE);
          feedbackTimeInfo.setResizable(false);
          feedbackTimeInfo.setWidth(116);
          feedbackTimeInfo.setText(Messages.getString("MyEbayForm.12"));
        }
        {
          TableColumn shippedTimeInfo = new TableColumn(this.itemsTable, SWT.NONE);
          shippedTimeInfo.setResizable(false);
          shippedTimeInfo.setWidth(116);
          shippedTimeInfo.setText(Messages.getString("MyEbayForm.13"));
        }
      }
    }
    {// Bottom composite

      // Bottom area: a two-column grid holding panelComposite, whose controlsComposite is the
      // six-column grid that setDetailVisible reflows.
      GridLayout bottomCompositeLayout = new GridLayout();
      bottomCompositeLayout.horizontalSpacing = 0;
      bottomCompositeLayout.marginWidth = 0;
      bottomCompositeLayout.marginHeight = 0;
      bottomCompositeLayout.numColumns = 2;

      bottomComposite = new Composite(formGroup, SWT.NONE);
      bottomComposite.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
      bottomComposite.setLayout(bottomCompositeLayout);
      {
        panelComposite = new Composite(bottomComposite, SWT.NONE);
        GridData panelCompositeLData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        panelComposite.setLayoutData(panelCompositeLData);
        GridLayout panelCompositeLayout = new GridLayout();
        panelCompositeLayout.numColumns = 1;
        panelCompositeLayout.marginWidth = 0;
        panelCompositeLayout.marginHeight = 0;
        panelComposite.setLayout(panelCompositeLayout);
        {
          controlsComposite = new Composite(panelComposite, SWT.NONE);
          GridLayout controlsCompositeLayout = new GridLayout();
          // Six columns. In the first row, summaryLabel spans 2 and valueLabel spans 4; on unsold
          // pages valueLabel spans 2, followed by a 2-wide detail area. The second row has one
          // cell each for the sort label, sort combo, page combo, seller label, seller combo and
          // button pair.
          controlsCompositeLayout.numColumns = 6;
          controlsCompositeLayout.marginWidth = 0;
          controlsCompositeLayout.marginHeight = 0;
          controlsComposite.setLayout(controlsCompositeLayout);
          controlsComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
          {
            summaryLabel = new Label(controlsComposite, SWT.NONE);
            summaryLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, true, 2, 1));
            summaryLabel.setText(Messages.getString("MyEbayForm.14"));
          }
          {
            valueLabel = new Label(controlsComposite, SWT.NONE);
            valueLabel.setText(Messages.getString("MyEbayForm.15"));
            // Unsold pages have no filter or relist rows, so the detail area goes in the first row
            // beside valueLabel. setDetailVisible then only shows or hides it, and its cell stays
            // reserved.
            if (formType == ListingStatus.UNSOLD) {
              valueLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, true, 2, 1));
              this.detailComposite = new Composite(controlsComposite, SWT.NONE);
              GridData detailCompositeLData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
              // A height hint of 0 keeps the area from adding height of its own, while it still
              // fills and grabs its cell.
              detailCompositeLData.heightHint = 0;
              this.detailComposite.setLayoutData(detailCompositeLData);
              GridLayout detailCompositeLayout = new GridLayout();
              detailCompositeLayout.numColumns = 1;
              detailCompositeLayout.marginHeight = 0;
              detailCompositeLayout.marginWidth = 0;
              this.detailComposite.setLayout(detailCompositeLayout);
              {
                detailLabel = new Label(detailComposite, SWT.NONE);
                GridData label27LData = new GridData(SWT.RIGHT, SWT.CENTER, true, true);
                detailLabel.setLayoutData(label27LData);
                detailLabel.setText(Messages.getString("MyEbayForm.22"));
              }
            } else {
              valueLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, true, 4, 1));
            }
          }
          {
            Label sortLabel = new Label(controlsComposite, SWT.NONE);
            sortLabel.setLayoutData(new GridData());
            sortLabel.setText(Messages.getString("MyEbayForm.16"));
          }
          {
            this.sortCombo = new Combo(controlsComposite, SWT.NONE);
            // The list shows up to 10 entries before it scrolls.
            this.sortCombo.setVisibleItemCount(10);
            {
              GridData sortComboLData = new GridData(SWT.FILL, SWT.CENTER, true, false);
              sortComboLData.widthHint = 80;
              this.sortCombo.setLayoutData(sortComboLData);
            }
          }
          {
            this.pageCombo = new Combo(controlsComposite, SWT.NONE);
            this.pageCombo.setVisibleItemCount(10);
            this.pageCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
          }
          {// Seller
            // The seller label and combo take columns four and five of the second row.
            Label sellerLabel = new Label(controlsComposite, SWT.NONE);
            sellerLabel.setLayoutData(new GridData());
            sellerLabel.setText(Messages.getString("MyEbayForm.17"));
          }
          {
            sellerCombo = new Combo(controlsComposite, SWT.NONE);
            GridData sellerComboLData = new GridData(SWT.FILL, SWT.CENTER, true, false);
            sellerCombo.setLayoutData(sellerComboLData);
          }
          {
            // Holds refresh and save side by side in the sixth column. setDetailVisible switches
            // this cell's verticalSpan between 1 and 3.
            buttonComposite = new Composite(controlsComposite, SWT.NONE);
            GridData composite_27LData = new GridData(SWT.FILL, SWT.FILL, true, true);
            buttonComposite.setLayoutData(composite_27LData);
            GridLayout composite_27Layout = new GridLayout();
            composite_27Layout.horizontalSpacing = 0;
            composite_27Layout.numColumns = 2;
            composite_27Layout.marginHeight = 0;
            composite_27Layout.marginWidth = 0;
            buttonComposite.setLayout(composite_27Layout);
            {
              this.refreshButton2 = new MyButton(buttonComposite, SWT.NONE, 1);
            }
            {
              this.saveButton = new MyButton(buttonComposite, SWT.NONE, 1);
            }
          }
          {
            GridData refreshButton2LData = new GridData(SWT.CENTER, SWT.CENTER, true, true);
            this.refreshButton2.setLayoutData(refreshButton2LData);
            this.refreshButton2.setImage(MyEbayForm.class, "/com/ralrorio/aerolister/gui/design/image/btn_refresh_table.png", 1);
          }
          {
            GridData saveButtonLData = new GridData(SWT.CENTER, SWT.CENTER, true, true);
            this.saveButton.setLayoutData(saveButtonLData);
            this.saveButton.setImage(MyEbayForm.class, "/com/ralrorio/aerolister/gui/design/image/btn_save.png", 1);
          }
          // Only pages other than unsold get the third and fourth rows: filter label and combo,
          // relistLabel, the detail area, type label and combo, and relistNoteLabel. On unsold
          // pages filterCombo, typeCombo and both relist labels stay null.
          if (formType != ListingStatus.UNSOLD) {
            {
              Label filterLabel = new Label(controlsComposite, SWT.NONE);
              filterLabel.setLayoutData(new GridData());
              filterLabel.setText(Messages.getString("MyEbayForm.18"));
            }
            {
              filterCombo = new Combo(controlsComposite, SWT.NONE);
              filterCombo.setVisibleItemCount(10);
              filterCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            }
            {
              relistLabel = new Label(controlsComposite, SWT.NONE);
              // Starts with a span of 3; setDetailVisible sets it to 1 when the detail area is
              // shown.
              relistLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 3, 1));
              relistLabel.setText(Messages.getString("MyEbayForm.19"));
            }
            {
              this.detailComposite = new Composite(controlsComposite, SWT.NONE);
              // Three columns wide and two rows tall, so when shown it covers columns 4 to 6 of
              // both relist rows, beside relistLabel and relistNoteLabel.
              GridData detailCompositeLData = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 2);
              detailCompositeLData.heightHint = 0;
              this.detailComposite.setLayoutData(detailCompositeLData);
              GridLayout detailCompositeLayout = new GridLayout();
              detailCompositeLayout.numColumns = 1;
              detailCompositeLayout.marginHeight = 0;
              detailCompositeLayout.marginWidth = 0;
              this.detailComposite.setLayout(detailCompositeLayout);
              {
                detailLabel = new Label(detailComposite, SWT.NONE);
                GridData label27LData = new GridData(SWT.RIGHT, SWT.CENTER, true, true);
                detailLabel.setLayoutData(label27LData);
                detailLabel.setText(Messages.getString("MyEbayForm.22"));
              }
            }
            {
              // Start of the fourth row: the type label and combo take columns one and two.
              Label typeLabel = new Label(controlsComposite, SWT.NONE);
              typeLabel.setText(Messages.getString("MyEbayForm.20"));
            }
            {
              typeCombo = new Combo(controlsComposite, SWT.NONE);
              typeCombo.setVisibleItemCount(10);
              typeCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            }
            {
              relistNoteLabel = new Label(controlsComposite, SWT.NONE);
              relistNoteLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 3, 1));
              relistNoteLabel.setText(Messages.getString("MyEbayForm.21"));
            }
          }
        }
      }
    }
  }

  /**
   * Header text for column 6, the END_TIME_COL position.
   */
  protected abstract String getExtraColumnTitle();

  /**
   * Column order for selling pages: each ordinal is the table index that buildBody gives that
   * column, 13 in all.
   */
  public enum ColumnIndex {
    FAKE_COL,
    MARKING_COL,
    ARTICLENAME_COL,
    ARTICLEID_COL,
    TOTAL_PRICE_COL,
    QUANTITY_COL,
    END_TIME_COL,
    AEROSTATUS_COL,
    RELIST_QUANTITY_COL,
    RELIST_TIME_COL,
    RELIST_TYPE_COL,
    FEEDBACK_TIME_COL,
    SHIPPED_TIME
  }

  /**
   * Column order for sold pages, 20 positions; the seven 16-pixel columns are ordinals 7 to 13.
   */
  public enum SoldColumnIndex {
    FAKE_COL,
    MARKING_COL,
    ARTICLENAME_COL,
    ARTICLEID_COL,
    TOTAL_PRICE_COL,
    QUANTITY_COL,
    END_TIME_COL,
    PAYMENTSTATUS_COL,
    PAYMENTEMAIL_COL,
    SHIPPEDSTATUS_COL,
    FEEDBACKSTATUS_COL,
    INVOICESTATUS_COL,
    MAILSTATUSCOL,
    RELISTSTATUS_COL,
    AEROSTATUS_COL,
    RELIST_QUANTITY_COL,
    RELIST_TIME_COL,
    RELIST_TYPE_COL,
    FEEDBACK_TIME_COL,
    SHIPPED_TIME
  }

  /**
   * Column order for unsold pages, 12 positions: one 16-pixel column at 7, and no feedback or
   * shipped columns.
   */
  public enum UnsoldColumnIndex {
    FAKE_COL,
    MARKING_COL,
    ARTICLENAME_COL,
    ARTICLEID_COL,
    TOTAL_PRICE_COL,
    QUANTITY_COL,
    END_TIME_COL,
    RELISTSTATUS_COL,
    AEROSTATUS_COL,
    RELIST_QUANTITY_COL,
    RELIST_TIME_COL,
    RELIST_TYPE_COL
  }

  public Table getTable() { return this.itemsTable; }

  public MyButton getSaveButton() { return this.saveButton; }

  public Combo getPeriodCombo() { return this.periodCombo; }

  /**
   * Null on unsold pages, as getFilterCombo is.
   */
  public Combo getTypeCombo() { return this.typeCombo; }

  public Combo getFilterCombo() { return this.filterCombo; }

  public Combo getSortCombo() { return this.sortCombo; }

  public Combo getPageCombo() { return this.pageCombo; }

  public MyButton getRefreshButton2() { return this.refreshButton2; }

  public Button getActionButton() { return this.actionButton; }

  public Text getSearchText() { return this.searchText; }

  public Button getToggleButton() { return this.toggleButton; }

  /**
   * The fonts and colours come from SWTResourceManager's shared cache, so this form neither owns
   * nor disposes them. buildBody sets detailLabel on every form type, in one branch or the other.
   */
  @Override protected void applyFonts() {
    summaryLabel.setFont(SWTResourceManager.getFont("Verdana", 12, SWT.ITALIC));
    valueLabel.setFont(SWTResourceManager.getFont("Verdana", 12, SWT.ITALIC));
    valueLabel.setForeground(SWTResourceManager.getColor(255, 0, 0));
    if (detailLabel != null) {
      detailLabel.setFont(SWTResourceManager.getFont("Verdana", 11, SWT.BOLD));
      detailLabel.setForeground(SWTResourceManager.getColor(255, 0, 0));
    }
  }

  public Text getFilterText() { return this.filterText; }

  public Label getTableLabel() { return this.tableLabel; }

  public Label getSummaryLabel() { return this.summaryLabel; }

  public Label getValueLabel() { return this.valueLabel; }

  /**
   * Reflows the bottom grid so that each relist row still sums to six columns. When shown on a
   * page other than unsold, the button pair spans 1 row and each relist label spans 1 column, so
   * row three holds the filter label, filter combo, relistLabel and the 3-wide detail area. When
   * hidden, the detail area is excluded, the button pair spans rows two to four, and each relist
   * label spans 3, giving 1+1+3 plus the button column. Unsold pages only change visibility.
   * buildBody must have run first, since this reads buttonComposite and detailComposite.
   */
  public void setDetailVisible(final boolean visible) {
    final GridData data = (GridData)buttonComposite.getLayoutData();
    final GridData detailData = (GridData)detailComposite.getLayoutData();
    if (visible) {
      detailComposite.setVisible(true);
      if (formType != ListingStatus.UNSOLD) {
        data.verticalSpan = 1;
        detailData.exclude = false;
        ( (GridData)relistNoteLabel.getLayoutData() ).horizontalSpan = 1;
        ( (GridData)relistLabel.getLayoutData() ).horizontalSpan = 1;
      }
    } else {
      detailComposite.setVisible(false);
      if (formType != ListingStatus.UNSOLD) {
        // exclude makes GridLayout skip the hidden area entirely; setVisible alone would leave its
        // cells empty but reserved.
        detailData.exclude = true;
        data.verticalSpan = 3;
        ( (GridData)relistNoteLabel.getLayoutData() ).horizontalSpan = 3;
        ( (GridData)relistLabel.getLayoutData() ).horizontalSpan = 3;
      }
    }
    // layout() recomputes positions from the changed GridData; without it the new spans take
    // effect only at the next layout pass.
    controlsComposite.layout();
  }

  public Composite getDetailComposite() { return this.detailComposite; }

  public Combo getSellerCombo() { return sellerCombo; }

}
