/*
 * Drives one of three listing screens (selling, sold or unsold items). Rows come from the DAOs in
 * the stored sort order; each becomes a RowState, and the rows pass through a FilteredList built
 * on the search text and the filter and type combos before being cut into pages of 50 for the
 * table. A header click or the sort combo stores the column and direction in the default Settings
 * and reloads. Reload reuses the earlier RowState of any entity found again, so unsaved combo
 * choices and marks survive. Save writes the collected choices into each item's Settings,
 * schedules relisting and saves to the database.
 */
package com.ralrorio.aerolister.gui.controller;

import com.ralrorio.aerolister.auth.DbSessionHelper;
import com.ralrorio.aerolister.auth.ItemDAO;
import com.ralrorio.aerolister.auth.SettingsDAO;
import com.ralrorio.aerolister.auth.TransactionDAO;
import com.ralrorio.aerolister.auth.UserDAO;
import com.ralrorio.aerolister.constants.Messages;
import com.ralrorio.aerolister.core.ClickListener;
import com.ralrorio.aerolister.core.FilteredList;
import com.ralrorio.aerolister.core.Task;
import com.ralrorio.aerolister.core.TaskThread;
import com.ralrorio.aerolister.gui.design.MyProgressBar;
import com.ralrorio.aerolister.gui.forms.BaseForm;
import com.ralrorio.aerolister.gui.forms.MyEbayForm;
import com.ralrorio.aerolister.gui.table.EditableTableFiller;
import com.ralrorio.aerolister.gui.table.RowSource;
import com.ralrorio.aerolister.listing.ListingSynchronizer;
import com.ralrorio.aerolister.listing.Refresh;
import com.ralrorio.aerolister.model.Item;
import com.ralrorio.aerolister.model.Settings;
import com.ralrorio.aerolister.model.Transaction;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Controller of the Selling, Sold and Unsold list screens. Rows come from the DAOs in the sort
 * order kept in the default Settings; the search field and the filter, type and page combos narrow
 * what the table shows. A row's combo choices stay on its RowState until Save writes them to the
 * item's Settings.
 */
public class ListingFilters extends BasePanelController {

    /**
     * The screen kind, which picks the column enum, the DAO query, the relist type list and which
     * stored sort setting is read and written.
     */
    public enum ListingStatus { SELLING, SOLD, UNSOLD }

    /**
     * Rows per table page. For example, 120 filtered rows give 3 pages holding rows 0 to 49, 50 to
     * 99 and 100 to 119.
     */
    private static final int PAGE_SIZE = 50;
    /**
     * Shown in a status or relist cell whose flag is true; a false flag leaves the cell empty.
     */
    private static final String MARK = "\u2713";
    /**
     * Formats the end times in fillRow as year.month.day hour:minute.
     */
    private static final SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy.MM.dd' 'HH:mm");

    /**
     * Sortable columns, by their names in the screen's column enum, with the HQL properties that
     * order them (an Item query on SELLING and UNSOLD, a Transaction query on SOLD).
     */
    private static final String[] SORT_COLS = { "ARTICLENAME_COL", "ARTICLEID_COL", "TOTAL_PRICE_COL",
            "QUANTITY_COL", "END_TIME_COL", "AEROSTATUS_COL" };
    /**
     * Parallel to SORT_COLS: entry i orders the Item query when SORT_COLS[i] is the sorted column,
     * and reload picks it by sortIndex.
     */
    private static final String[] ITEM_ORDERS = { "name", "itemID", "price", "maxQuantity", "myLastEndTime",
            "aeroStatus" };
    /**
     * The same places as ITEM_ORDERS for the Transaction query, reaching item fields through the
     * sale's item.
     */
    private static final String[] SOLD_ORDERS = { "item.name", "item.itemID", "item.price", "soldQuantity",
            "endTime", "item.aeroStatus" };
    /**
     * In the order of the six Transaction flags that fillRow reads, so flag i is marked in the
     * column named here at i.
     */
    private static final String[] STATUS_COLS = { "PAYMENTSTATUS_COL", "PAYMENTEMAIL_COL", "SHIPPEDSTATUS_COL",
            "FEEDBACKSTATUS_COL", "INVOICESTATUS_COL", "MAILSTATUSCOL" };
    /**
     * The row combos, in the order of the Settings fields that stored() and store() use.
     */
    private static final String[] COMBO_COLS = { "RELIST_QUANTITY_COL", "RELIST_TIME_COL", "RELIST_TYPE_COL",
            "FEEDBACK_TIME_COL", "SHIPPED_TIME" };

    /**
     * Fixed for the controller's life; every screen-specific choice below branches on it.
     */
    private final ListingStatus status;
    private final MyEbayForm form;
    private final Table table;
    /**
     * The option list of each row combo, parallel to COMBO_COLS; slot 2 is the relist type list of
     * this screen.
     */
    private final Settings.SettingTypeList[] comboLists;
    /**
     * Column index of each COMBO_COLS entry on this screen, or -1 where the screen has no such
     * column.
     */
    private final int[] comboCols = new int[COMBO_COLS.length];
    /**
     * Table column of each sortable column; sort() maps a clicked column back to its place here.
     */
    private final int[] sortCols = new int[SORT_COLS.length];
    /**
     * One header listener per sortable column, also driven by the sort combo, whose entries follow
     * the same order.
     */
    private final ColumnSortListener[] sorters = new ColumnSortListener[SORT_COLS.length];
    /**
     * Place in SORT_COLS of the current order. It is 0 until the first sort() call sets it, and it
     * indexes ITEM_ORDERS or SOLD_ORDERS in reload.
     */
    private int sortIndex;
    private boolean sortAscending;
    /**
     * Every row of the last reload, in database order. Only reload replaces this list, and save
     * clears it.
     */
    private List<RowState> rows = new ArrayList<RowState>();
    /**
     * The rows that pass matches(), rebuilt from rows on each show().
     */
    private final FilteredList<RowState> shown;
    /**
     * The part of shown on the current page; fillCells reads it by the source's cursor.
     */
    private List<RowState> page = new ArrayList<RowState>();
    private final RowSource source;
    // Package-private: the tests reach a row's combos and check box through it.
    final EditableTableFiller filler;

    /**
     * The state of one row: its item (and sale on SOLD), whether it is marked, and the combo
     * choices not saved yet, keyed by their place in COMBO_COLS.
     */
    public static class RowState {
        /**
         * Never null; on SOLD it is the sale's item.
         */
        private final Item item;
        /**
         * Null on SELLING and UNSOLD rows. When set, reload keys the row by it, and save schedules
         * feedback and shipping for it.
         */
        private final Transaction transaction;
        /**
         * Keys 0 to 4 are places in COMBO_COLS. The values are the combo value strings, which save
         * parses to int.
         */
        private final Map<Integer, String> choices = new HashMap<Integer, String>();
        /**
         * Set by the row's check box and the toggle button. choose() copies a choice to marked
         * rows, and fillRow shows it only on enabled rows.
         */
        private boolean marked;

        /**
         * The transaction is null for item rows.
         */
        RowState(Item item, Transaction transaction) {
            this.item = item;
            this.transaction = transaction;
        }

        /**
         * A relisted or ended item can't be changed any more.
         */
        public boolean isEnabled() {
            // The constants are the receivers, so a null status or aero status counts as "not
            // equal" and leaves the row enabled instead of throwing.
            return !Item.STATUS_RELISTED.equals(item.getStatus()) && !Item.AERO_STATUS_ENDED.equals(item.getAeroStatus());
        }
    }

    /**
     * The order of the last three calls matters: the handlers and combos must exist before
     * initSorting applies the stored order, since that reload fills the table through the filler.
     */
    public ListingFilters(BaseForm host, ListingStatus status) throws ParseException {
        super(host);
        this.status = status;
        // The host must be a MyEbayForm, or this cast throws ClassCastException.
        form = (MyEbayForm) host;
        table = form.getTable();
        // The order must match COMBO_COLS and the cases of stored() and store(): 0 relist
        // quantity, 1 relist time, 2 relist type (per screen), 3 feedback time, 4 shipped time.
        comboLists = new Settings.SettingTypeList[] { Settings.relistTypeConstantsCountDown,
                Settings.relistTypeConstantsTime,
                status == ListingStatus.SELLING ? Settings.relistTypeConstantsTypeSelling
                        : status == ListingStatus.SOLD ? Settings.relistTypeConstantsTypeSold
                                : Settings.relistTypeConstantsTypeUnSold,
                Settings.leaveFeedbackConstantsTime, Settings.markAsShippedConstantsTime };
        for (int k = 0; k < COMBO_COLS.length; k++) {
            comboCols[k] = col(COMBO_COLS[k]);
        }
        // The filter reads the live widget texts on each add, so show() has to rebuild the list
        // after any filter change.
        shown = new FilteredList<RowState>(new FilteredList.Filter<RowState>() {
            public boolean accept(RowState row) {
                return matches(row);
            }
        });
        // fillCells fills the source's current row from the entry of page at the cursor, so page
        // must be set before filler.fill() runs.
        source = new RowSource(table.getColumnCount()) {
            @Override
            protected void fillCells() {
                fillRow(this, page.get(getCursor()));
            }
        };
        filler = new EditableTableFiller(table, source, 2, 40);
        form.setDetailVisible(false);
        initCombos();
        addHandlers();
        initSorting();
    }

    /**
     * Index of the named column in this screen's column enum, or -1 when the screen lacks it.
     */
    private int col(String name) {
        // Picks the enum that lists this screen's columns and finds the constant by name,
        // returning its ordinal. For example, "ARTICLEID_COL" gives that constant's position in
        // the enum.
        Class<? extends Enum> columns = status == ListingStatus.SOLD ? MyEbayForm.SoldColumnIndex.class
                : status == ListingStatus.UNSOLD ? MyEbayForm.UnsoldColumnIndex.class : MyEbayForm.ColumnIndex.class;
        for (Enum column : columns.getEnumConstants()) {
            if (column.name().equals(name)) {
                return column.ordinal();
            }
        }
        return -1;
    }

    /**
     * The values are kept as the combo's data, parallel to the titles, so selected() maps a chosen
     * index back to its value.
     */
    private static void setItems(Combo combo, String[] titles, String[] values, int selected) {
        combo.setItems(titles);
        combo.setData(values);
        combo.select(selected);
    }

    /**
     * The value of the chosen entry, or null when none is chosen.
     */
    private static String selected(Combo combo) {
        // getSelectionIndex gives -1 when nothing is chosen, and that case returns null rather
        // than indexing the array.
        int index = combo.getSelectionIndex();
        return index < 0 ? null : ((String[]) combo.getData())[index];
    }

    /**
     * Prepends one entry while keeping the titles and values aligned. For example, {a, b} becomes
     * {first, a, b}.
     */
    private static String[] withChoose(String first, String[] rest) {
        String[] all = new String[rest.length + 1];
        all[0] = first;
        System.arraycopy(rest, 0, all, 1, rest.length);
        return all;
    }

    private void initCombos() {
        // The period combo is not on every screen; its values are hours that reload subtracts from
        // now.
        if (form.getPeriodCombo() != null) {
            setItems(form.getPeriodCombo(), Settings.periodWatchingConstantsTime.getTitles(),
                    Settings.periodWatchingConstantsTime.getValues(), Settings.PERIOD_DEFAULT_SELECTION);
        }
        if (form.getFilterCombo() != null) {
            // Entry 0 carries the no-change value, which accepts() treats as "no filter".
            setItems(form.getFilterCombo(), withChoose("-- Choose --", Settings.aeroStatusConstants.getTitles()),
                    withChoose(Settings.NO_CHANGE_IN_COMBO_STRING, Settings.aeroStatusConstants.getValues()), 0);
        }
        // The type combo starts on its list's no-change entry, so no type filter applies at first.
        if (form.getTypeCombo() != null) {
            setItems(form.getTypeCombo(), comboLists[2].getTitles(), comboLists[2].getValues(),
                    comboLists[2].getPositionFromKeyValue(Settings.NO_CHANGE_IN_COMBO_STRING));
        }
        // A null username still yields one entry, so select(0) has an item to choose.
        String user = UserDAO.getCurrentUser().getUsername();
        form.getSellerCombo().setItems(new String[] { user == null ? "" : user });
        form.getSellerCombo().select(0);
    }

    private void addHandlers() {
        // Shared by the filter, type and page combos. A filter change goes back to page 1 because
        // the row count may shrink, while a page choice keeps the chosen page.
        SelectionAdapter refill = new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                show(e.widget != form.getPageCombo());
            }
        };
        if (form.getFilterCombo() != null) {
            form.getFilterCombo().addSelectionListener(refill);
            form.getTypeCombo().addSelectionListener(refill);
        }
        form.getPageCombo().addSelectionListener(refill);
        // Each keystroke refilters the rows and goes back to the first page.
        form.getFilterText().addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                show(true);
            }
        });
        if (form.getPeriodCombo() != null) {
            // A period change widens or narrows the query's end-time window, so it has to go back
            // to the database, not only refilter.
            form.getPeriodCombo().addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    reload();
                }
            });
        }
        form.getToggleButton().addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Only rows passing the current filter are touched, on every page. Disabled rows
                // are always unmarked, and show(false) repaints the check boxes on the same page.
                for (RowState row : shown) {
                    row.marked = row.isEnabled() && form.getToggleButton().getSelection();
                }
                show(false);
            }
        });
        // A ClickListener, so a throw from save() is logged rather than reaching the event loop.
        form.getSaveButton().addMouseListener(new ClickListener() {
            @Override
            protected void myMouseDown(MouseEvent e) throws Throwable {
                save();
            }
        });
        form.getRefreshButton2().addMouseListener(new ClickListener() {
            @Override
            protected void myMouseDown(MouseEvent e) throws Throwable {
                // The Refresh is both the thread's work and the bar's last argument, the slot
                // where LicenseStatus.signIn passes an AbortNotifierAble. reload() follows the
                // bar, as signIn reads its thread's result right after its bar.
                final Refresh refresh = new Refresh();
                TaskThread thread = new TaskThread(new Task() {
                    @Override
                    public void runCommand() throws Throwable {
                        refresh.run();
                    }
                });
                new MyProgressBar(form.getShell(), thread, "Refreshing from eBay...", null, refresh);
                reload();
            }
        });
    }

    /**
     * Sets up the sort combo and a ColumnSortListener on each sortable header, then restores the
     * column and direction stored in the default Settings (the item id column when the stored one
     * can't sort).
     */
    private void initSorting() {
        // Each screen has its own stored column and direction. The column is stored as a table
        // column index, which is why it is compared with sortCols.
        Settings defaults = SettingsDAO.getDefaultSettings();
        int storedCol = status == ListingStatus.SELLING ? defaults.getSortColInISellingList()
                : status == ListingStatus.SOLD ? defaults.getSortColInSoldList() : defaults.getSortColInUnSoldList();
        boolean storedAsc = status == ListingStatus.SELLING ? defaults.isSortDirectionInSellingList()
                : status == ListingStatus.SOLD ? defaults.isSortDirectionInSoldList() : defaults.isSortDirectionInUnSoldList();
        // Falls back to place 1 (the item id column) when no sortable column equals the stored
        // one. For example, a stored column equal to sortCols[4] gives a restore of 4.
        int restore = 1;
        for (int i = 0; i < SORT_COLS.length; i++) {
            sortCols[i] = col(SORT_COLS[i]);
            if (sortCols[i] == storedCol) {
                restore = i;
            }
        }
        ColumnSortListener.SortCallback callback = new ColumnSortListener.SortCallback() {
            public void onSort(boolean ascending, int index) {
                sort(ascending, index);
            }
        };
        final Combo sortCombo = form.getSortCombo();
        // Combo entries are added in SORT_COLS order, so combo index i is sorters[i].
        for (int i = 0; i < SORT_COLS.length; i++) {
            // A header that is not the sorted one starts descending, so its first click sorts up.
            sorters[i] = new ColumnSortListener(table, sortCols[i], i == restore && storedAsc, callback);
            sortCombo.add(table.getColumn(sortCols[i]).getText());
        }
        sortCombo.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Skips the -1 of an empty selection.
                if (sortCombo.getSelectionIndex() >= 0) {
                    sorters[sortCombo.getSelectionIndex()].sortTable();
                }
            }
        });
        // Applying the restored order goes through the callback to sort(), which stores it again
        // and makes the first reload.
        sorters[restore].sortTable();
    }

    private void sort(boolean ascending, int column) {
        // Maps the table column back to its place in SORT_COLS; a column not listed leaves
        // sortIndex as it was.
        for (int i = 0; i < sortCols.length; i++) {
            if (sortCols[i] == column) {
                sortIndex = i;
            }
        }
        sortAscending = ascending;
        // Keeps the sort combo in step when the sort came from a header click.
        form.getSortCombo().select(sortIndex);
        Settings defaults = SettingsDAO.getDefaultSettings();
        switch (status) {
        case SELLING:
            defaults.setSortColInISellingList(column);
            defaults.setSortDirectionInSellingList(ascending);
            break;
        case SOLD:
            defaults.setSortColInSoldList(column);
            defaults.setSortDirectionInSoldList(ascending);
            break;
        case UNSOLD:
            defaults.setSortColInUnSoldList(column);
            defaults.setSortDirectionInUnSoldList(ascending);
            break;
        }
        // Each sort is saved before the reload, so the order is kept for the next time the screen
        // opens.
        DbSessionHelper.save(defaults);
        reload();
    }

    /**
     * Loads the rows from the database in the current order. A row that was shown before keeps its
     * unsaved choices and its mark.
     */
    private void reload() {
        // For example, a sortIndex of 2 orders by "price" on items or by "item.price" on sales.
        String order = (status == ListingStatus.SOLD ? SOLD_ORDERS : ITEM_ORDERS)[sortIndex];
        List<?> found;
        if (status == ListingStatus.SELLING) {
            found = ItemDAO.findActiveItems(order, sortAscending);
        } else {
            // The value is taken as hours. If the chosen value were 48, from would be now minus 48
            // hours, and only listings ending after that are found. With no choice, the default
            // entry's value is used; a value that is not a number makes parseInt throw.
            String hours = selected(form.getPeriodCombo());
            Calendar from = Calendar.getInstance();
            from.add(Calendar.HOUR, -Integer.parseInt(hours != null ? hours
                    : Settings.periodWatchingConstantsTime.getValues()[Settings.PERIOD_DEFAULT_SELECTION]));
            found = status == ListingStatus.SOLD
                    ? TransactionDAO.findTransactionsEndedAfter(order, sortAscending, from.getTime())
                    : ItemDAO.findUnsoldItemsEndedAfter(order, sortAscending, from.getTime());
        }
        // Rows are matched by the entity's equals and hashCode, so an old row is reused only when
        // the query returns an entity equal to the one it held.
        Map<Object, RowState> before = new HashMap<Object, RowState>();
        for (RowState row : rows) {
            before.put(row.transaction != null ? row.transaction : row.item, row);
        }
        // Rows whose entity was not found again are dropped, together with their unsaved choices.
        rows = new ArrayList<RowState>();
        for (Object entity : found) {
            RowState row = before.get(entity);
            if (row == null) {
                row = entity instanceof Transaction ? new RowState(((Transaction) entity).getItem(), (Transaction) entity)
                        : new RowState((Item) entity, null);
            }
            rows.add(row);
        }
        // Keeps the current page; show() clamps it if the list got shorter.
        show(false);
    }

    @Override
    public void refresh() {
        // An outside refresh reads the database again, not only the filters.
        reload();
    }

    /**
     * The match is a case-insensitive substring on the name or the item id, so empty text matches
     * every row; both combo filters must also pass.
     */
    private boolean matches(RowState row) {
        String text = form.getFilterText().getText().toLowerCase();
        return (row.item.getName().toLowerCase().contains(text) || row.item.getItemID().toLowerCase().contains(text))
                && accepts(form.getFilterCombo(), row.item.getAeroStatus())
                && accepts(form.getTypeCombo(), String.valueOf(row.item.getSettings().getRelistType()));
    }

    private static boolean accepts(Combo combo, String value) {
        // A screen without the combo, no selection, or the no-change value accepts everything.
        // Otherwise the strings must be equal, which is why the int relist type is turned into a
        // String.
        String chosen = combo == null ? null : selected(combo);
        return chosen == null || chosen.equals(Settings.NO_CHANGE_IN_COMBO_STRING) || chosen.equals(value);
    }

    /**
     * Filters the rows, fills the table with the chosen page and updates the page combo and the
     * summary and value labels.
     */
    private void show(boolean firstPage) {
        // shown is rebuilt from scratch. add() reports whether the filter accepted the row, so
        // value sums the prices of all filtered rows on every page.
        shown.clear();
        double value = 0;
        for (RowState row : rows) {
            if (shown.add(row)) {
                value += row.item.getPrice();
            }
        }
        Combo pageCombo = form.getPageCombo();
        // Rounds up and never drops below one page. For example, 101 rows give (101 + 49) / 50 = 3
        // pages, and 0 rows still give "Page 1".
        int pages = Math.max(1, (shown.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        // The old page is kept but clamped. For example, an old index of 2 with 1 page left
        // becomes 0, and an old selection of -1 becomes 0.
        int pageNo = firstPage ? 0 : Math.min(pages - 1, Math.max(0, pageCombo.getSelectionIndex()));
        pageCombo.removeAll();
        for (int i = 1; i <= pages; i++) {
            pageCombo.add("Page " + i);
        }
        pageCombo.select(pageNo);
        // For example, page index 2 of 101 rows takes rows 100 up to 101, which is just one row.
        page = shown.subList(pageNo * PAGE_SIZE, Math.min(shown.size(), (pageNo + 1) * PAGE_SIZE));
        // The row count and cursor are set before fill(), because the filler calls fillCells for
        // each row from the cursor.
        source.setRowCount(page.size());
        source.setCursor(0);
        filler.fill();
        // Binding runs after fill(), because only then do the row's check box and combos exist.
        for (TableItem item : table.getItems()) {
            bind(item);
        }
        // The count and the value cover all filtered rows, not just this page.
        form.getSummaryLabel().setText(Messages.getString("MyEbayForm.14") + " " + shown.size());
        form.getValueLabel().setText(Messages.getString("MyEbayForm.15") + " " + String.format("%.2f", value));
        // Lays out the labels again so the new, possibly longer, texts fit.
        form.getSummaryLabel().getParent().layout();
    }

    private void fillRow(RowSource cells, RowState row) {
        Item item = row.item;
        Transaction transaction = row.transaction;
        boolean disabled = !row.isEnabled();
        // The row state travels as the table item's data; bind() and its listeners read it back
        // from there.
        cells.setData(row, 0);
        // Checked only when marked and enabled; a disabled row gets an unchecked, locked box.
        cells.setCell(null, null, row.marked && !disabled ? 1 : 0, col("MARKING_COL"), disabled, null);
        cells.setText(item.getName(), col("ARTICLENAME_COL"));
        cells.setText(item.getItemID(), col("ARTICLEID_COL"));
        cells.setText(String.format("%.2f", item.getPrice()) + " " + item.getCurrency(), col("TOTAL_PRICE_COL"));
        // A sale row shows the sold quantity and the sale's end time; item rows show the maximum
        // quantity and the item's last end time.
        cells.setText(String.valueOf(transaction != null ? transaction.getSoldQuantity() : item.getMaxQuantity()),
                col("QUANTITY_COL"));
        cells.setText(displayFormat.format(transaction != null ? transaction.getEndTime() : item.getMyLastEndTime()),
                col("END_TIME_COL"));
        // Only sale rows have the payment, mail, shipping, feedback and invoice flags.
        if (transaction != null) {
            boolean[] flags = { transaction.isPaid(), transaction.isSentThxPaidMail(), transaction.isShipped(),
                    transaction.isFeedback(), transaction.isSendInvoice(), transaction.isSendThxMail() };
            for (int i = 0; i < flags.length; i++) {
                cells.setText(flags[i] ? MARK : "", col(STATUS_COLS[i]));
            }
        }
        cells.setText(Item.STATUS_RELISTED.equals(item.getStatus()) ? MARK : "", col("RELISTSTATUS_COL"));
        cells.setText(item.getAeroStatus(), col("AEROSTATUS_COL"));
        for (int k = 0; k < comboCols.length; k++) {
            Settings.SettingTypeList list = comboLists[k];
            // An unsaved choice wins over the Settings value. The stored int is turned into a
            // String to match the list's value strings.
            String value = row.choices.containsKey(k) ? row.choices.get(k) : String.valueOf(stored(item.getSettings(), k));
            // A stored value that this screen's list lacks shows as "-- Choose --", which keeps it.
            int position = list.getNameFromValue(value) != null ? list.getPositionFromKeyValue(value)
                    : list.getPositionFromKeyValue(Settings.NO_CHANGE_IN_COMBO_STRING);
            cells.setCell(list.getTitles(), list.getValues(), position, comboCols[k], disabled, null);
        }
    }

    /**
     * Keeps the row's state under each column index for the cell painting, and listens to the
     * row's check box and combos once they exist (the filler reuses them on the next fill).
     */
    private void bind(final TableItem item) {
        for (int c = 0; c < table.getColumnCount(); c++) {
            item.setData(String.valueOf(c), item.getData());
        }
        final Button mark = filler.getCheckBox(item, col("MARKING_COL"));
        // The filler reuses widgets, so a listener is added only when there is none, avoiding a
        // second listener on the same widget. It reads item.getData() when fired, so it acts on
        // the row the table item holds at that moment.
        if (mark.getListeners(SWT.Selection).length == 0) {
            mark.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    ((RowState) item.getData()).marked = mark.getSelection();
                }
            });
        }
        for (int k = 0; k < comboCols.length; k++) {
            final CCombo combo = filler.getCombo(item, comboCols[k]);
            // The combo is null where this screen lacks the column.
            if (combo != null && combo.getListeners(SWT.Selection).length == 0) {
                final int choice = k;
                combo.addSelectionListener(new SelectionAdapter() {
                    @Override
                    public void widgetSelected(SelectionEvent e) {
                        // The combo's data array runs parallel to its entries, so the index picks
                        // the value string.
                        choose((RowState) item.getData(), choice, ((String[]) combo.getData())[combo.getSelectionIndex()]);
                    }
                });
            }
        }
    }

    /**
     * A choice in a row's combo; when the row is marked, every marked row gets it too.
     */
    private void choose(RowState row, int choice, String value) {
        // Recorded even on an unmarked row; that combo already shows the choice, so no repaint is
        // needed there.
        row.choices.put(choice, value);
        form.setDetailVisible(true);
        // The choice spreads to every marked, enabled row, including rows filtered out or on other
        // pages, and show(false) repaints the page so it is visible.
        if (row.marked) {
            for (RowState other : rows) {
                if (other.marked && other.isEnabled()) {
                    other.choices.put(choice, value);
                }
            }
            show(false);
        }
    }

    /**
     * Reads the Settings field for a COMBO_COLS place; any key other than 0 to 3 falls to the
     * shipped time.
     */
    private static int stored(Settings settings, int choice) {
        switch (choice) {
        case 0:
            return settings.getRelistQuantity();
        case 1:
            return settings.getRelistTime();
        case 2:
            return settings.getRelistType();
        case 3:
            return settings.getFeedbackTime();
        default:
            return settings.getShippedTime();
        }
    }

    /**
     * The write-side mirror of stored(), with the same key order and the same default case.
     */
    private static void store(Settings settings, int choice, int value) {
        switch (choice) {
        case 0:
            settings.setRelistQuantity(value);
            break;
        case 1:
            settings.setRelistTime(value);
            break;
        case 2:
            settings.setRelistType(value);
            break;
        case 3:
            settings.setFeedbackTime(value);
            break;
        default:
            settings.setShippedTime(value);
        }
    }

    /**
     * Writes each changed row's choices ("-- Choose --" keeps a value) to its item's Settings, sets
     * the aero status, schedules the relist (and on SOLD the feedback and shipping), saves, reloads
     * and hides the detail area.
     */
    private void save() {
        ListingSynchronizer sync = ListingSynchronizer.getInstance();
        for (RowState row : rows) {
            // Rows without choices and disabled rows are left untouched.
            if (row.choices.isEmpty() || !row.isEnabled()) {
                continue;
            }
            Settings settings = row.item.getSettings();
            for (Map.Entry<Integer, String> choice : row.choices.entrySet()) {
                // A combo left at "-- Choose --" parses to NO_CHANGE_IN_COMBO_INTEGER and keeps
                // the stored field as it is.
                int value = Integer.parseInt(choice.getValue());
                if (value != Settings.NO_CHANGE_IN_COMBO_INTEGER) {
                    store(settings, choice.getKey(), value);
                }
            }
            // Preset only when both relist quantity and relist time hold a value other than
            // NOT_PRESET_IN_COMBO_VALUE_INT. This is judged on the merged Settings, so a value
            // saved earlier also counts.
            boolean set = settings.getRelistQuantity() != Settings.NOT_PRESET_IN_COMBO_VALUE_INT
                    && settings.getRelistTime() != Settings.NOT_PRESET_IN_COMBO_VALUE_INT;
            row.item.setAeroStatus(set ? Item.AERO_STATUS_PRESET : Item.AERO_STATUS_NOT_PRESET);
            sync.updateRelistState(row.item, true);
            // Sale rows also schedule feedback and shipping; the transaction is saved before the
            // item.
            if (row.transaction != null) {
                sync.scheduleFeedback(row.transaction);
                sync.scheduleShipping(row.transaction);
                DbSessionHelper.save(row.transaction);
            }
            DbSessionHelper.save(row.item);
        }
        // Clearing rows first means reload carries no RowState over, so all choices and marks
        // start fresh.
        rows.clear();
        reload();
        form.setDetailVisible(false);
    }
}
