/*
 * Seeds the database once with nine items and one paid sale. Each test then builds a screen with
 * open, acts on it through SWT events, and reads the outcome from the table rows or from a fresh
 * Hibernate session. Events are sent by hand with notifyListeners, since changing a widget in code
 * does not fire them. The checks cover the rows each of the three screens shows, header sorting
 * and its restoring from the Default settings, search by name or ID, saving relist and feedback
 * choices, and a change spreading to marked rows while a disabled row keeps its values.
 */
package com.ralrorio.aerolister.gui.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralrorio.aerolister.auth.DbSessionHelper;
import com.ralrorio.aerolister.core.DatabaseSession;
import com.ralrorio.aerolister.gui.forms.MyEbayForm;
import com.ralrorio.aerolister.gui.forms.MyEbayForm.ColumnIndex;
import com.ralrorio.aerolister.gui.forms.MyEbayForm.SoldColumnIndex;
import com.ralrorio.aerolister.gui.forms.MyEbaySellingForm;
import com.ralrorio.aerolister.gui.forms.MyEbayUnSoldForm;
import com.ralrorio.aerolister.gui.forms.SoldItemsForm;
import com.ralrorio.aerolister.gui.table.EditableTableFiller;
import com.ralrorio.aerolister.main.Install;
import com.ralrorio.aerolister.main.Main;
import com.ralrorio.aerolister.model.Item;
import com.ralrorio.aerolister.model.Settings;
import com.ralrorio.aerolister.model.Transaction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.hibernate.Session;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The list screens on a real Display over a database that Install creates. The screens are built
 * as the menu buttons' handlers build them, behind the licence check.
 */
public class ListingFiltersTest {
    /**
     * Index of the article-name column; names, row and the RowState key in the last test all use
     * it.
     */
    private static final int NAME = ColumnIndex.ARTICLENAME_COL.ordinal();
    /**
     * One hour in milliseconds, for the expected times after a save.
     */
    private static final long HOUR = 3600000L;
    /**
     * Kept from setup so the save test can compute the expected feedback time.
     */
    private static Date paidTime;
    private Shell shell;
    private ListingFilters controller;

    @BeforeClass
    public static void prepareDatabase() {
        Main.getDisplay();
        Install.main(new String[0]);
        DatabaseSession.buildSessionFactory(false);
        // Six active items end 48 hours ahead and make up the SELLING screen; their prices 30, 10,
        // 20, 5, 6 and 7 fix the sort order checked later. Vase old is active but ENDED, which
        // disables its row.
        item("Alpha lamp", "100", 30, Item.STATUS_ACTIVE, Item.AERO_STATUS_NOT_PRESET, 48);
        item("Beta chair", "200", 10, Item.STATUS_ACTIVE, Item.AERO_STATUS_NOT_PRESET, 48);
        item("Gamma desk", "300", 20, Item.STATUS_ACTIVE, Item.AERO_STATUS_NOT_PRESET, 48);
        item("Vase one", "110", 5, Item.STATUS_ACTIVE, Item.AERO_STATUS_NOT_PRESET, 48);
        item("Vase two", "120", 6, Item.STATUS_ACTIVE, Item.AERO_STATUS_NOT_PRESET, 48);
        item("Vase old", "130", 7, Item.STATUS_ACTIVE, Item.AERO_STATUS_ENDED, 48);
        // Delta bowl, which is inactive, and Zeta cup, which is relisted, both ended in the past
        // and form the UNSOLD screen.
        item("Delta bowl", "400", 8, Item.STATUS_INACTIVE, Item.AERO_STATUS_NOT_PRESET, -48);
        item("Zeta cup", "410", 9, Item.STATUS_RELISTED, Item.AERO_STATUS_NOT_PRESET, -24);
        // Epsilon rug is inactive with sold 1 and unsold 0, and its one paid sale makes it the
        // only SOLD row.
        Item sold = item("Epsilon rug", "500", 40, Item.STATUS_INACTIVE, Item.AERO_STATUS_NOT_PRESET, -24);
        sold.setUnSold(0);
        sold.setSold(1);
        Transaction sale = new Transaction();
        sale.setItem(sold);
        sale.setTransactionID("T1");
        sale.setSoldQuantity(1);
        // The sale ended 24 hours ago and was paid 4 hours later, 20 hours ago.
        sale.setEndTime(hoursFromNow(-24));
        paidTime = hoursFromNow(-20);
        sale.setPaid(true);
        sale.setPaidTime(paidTime);
        DbSessionHelper.save(sale);
    }

    private static Date hoursFromNow(int hours) {
        Calendar cal = Calendar.getInstance();
        // Seconds and milliseconds are zeroed before the shift, e.g. 10:15:42.500 plus 24 hours
        // gives 10:15:00.000 the next day.
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.HOUR, hours);
        return cal.getTime();
    }

    private static Item item(String name, String id, double price, String status, String aeroStatus, int endHours) {
        // Each item gets its own Settings titled name(id), e.g. Alpha lamp(100), with every combo
        // value not preset.
        Settings settings = new Settings();
        settings.setTitle(name + "(" + id + ")");
        settings.setRelistQuantity(Settings.NOT_PRESET_IN_COMBO_VALUE_INT);
        settings.setRelistTime(Settings.NOT_PRESET_IN_COMBO_VALUE_INT);
        settings.setRelistType(Settings.NOT_PRESET_IN_COMBO_VALUE_INT);
        settings.setFeedbackTime(Settings.NOT_PRESET_IN_COMBO_VALUE_INT);
        settings.setShippedTime(Settings.NOT_PRESET_IN_COMBO_VALUE_INT);
        Item item = new Item();
        item.setName(name);
        item.setItemID(id);
        item.setPrice(price);
        item.setCurrency("USD");
        item.setStatus(status);
        item.setAeroStatus(aeroStatus);
        // One piece, unsold, ending endHours from now; negative hours put the end in the past.
        item.setMaxQuantity(1);
        item.setUnSold(1);
        item.setMyLastEndTime(hoursFromNow(endHours));
        item.setSettings(settings);
        DbSessionHelper.save(item);
        return item;
    }

    /**
     * What the database holds, read in a session of its own.
     */
    private static Object stored(String entity, String property, String value) {
        // A session of its own reads what the save committed, not objects held by the screen's
        // session; uniqueResult gives null when no row matches.
        Session session = DatabaseSession.openSession();
        try {
            // Entity and property are pasted into the query text; only the value is bound.
            return session.createQuery("from " + entity + " where " + property + "=:value").setString("value", value)
                    .uniqueResult();
        } finally {
            session.close();
        }
    }

    private MyEbayForm open(ListingFilters.ListingStatus status) throws Exception {
        // Each call makes a new Shell and keeps its controller in the field, so the helpers below
        // work on the screen opened last; SELLING takes the default branch.
        shell = new Shell(Main.getDisplay());
        shell.setLayout(new GridLayout());
        MyEbayForm form;
        switch (status) {
        case SOLD:
            form = new SoldItemsForm(shell);
            controller = new SoldController(form);
            break;
        case UNSOLD:
            form = new MyEbayUnSoldForm(shell);
            controller = new UnsoldController(form);
            break;
        default:
            form = new MyEbaySellingForm(shell);
            controller = new SellingController(form);
        }
        return form;
    }

    @After
    public void closeShell() {
        if (shell != null) {
            shell.dispose();
        }
    }

    private static List<String> names(MyEbayForm form) {
        List<String> names = new ArrayList<String>();
        // Row names in table order, so the order after a sort or filter can be compared.
        for (TableItem row : form.getTable().getItems()) {
            names.add(row.getText(NAME));
        }
        return names;
    }

    private static TableItem row(MyEbayForm form, String name) {
        // A name not in the table gives index -1, which getItem rejects with an exception.
        return form.getTable().getItem(names(form).indexOf(name));
    }

    private void choose(MyEbayForm form, String name, int column, String value) {
        // The combo keeps its option strings as data; the value is selected by its index there,
        // and the Selection event is sent by hand.
        CCombo combo = controller.filler.getCombo(row(form, name), column);
        combo.select(Arrays.asList((String[]) combo.getData()).indexOf(value));
        combo.notifyListeners(SWT.Selection, new Event());
    }

    @Test
    public void eachScreenShowsItsRows() throws Exception {
        MyEbayForm form = open(ListingFilters.ListingStatus.SELLING);
        // Six rows, the six active items including Vase old though it is ENDED; each row carries
        // its editor under EDITOR_KEY.
        assertTrue(names(form).containsAll(Arrays.asList("Alpha lamp", "Beta chair", "Vase old")));
        assertNotNull(row(form, "Alpha lamp").getData(EditableTableFiller.EDITOR_KEY));
        assertEquals(6, names(form).size());
        closeShell();

        form = open(ListingFilters.ListingStatus.UNSOLD);
        assertEquals(Arrays.asList("Delta bowl", "Zeta cup"), names(form));
        // Delta bowl has no relist status text, while the relisted Zeta cup has some.
        assertEquals("", row(form, "Delta bowl").getText(MyEbayForm.UnsoldColumnIndex.RELISTSTATUS_COL.ordinal()));
        assertFalse(row(form, "Zeta cup").getText(MyEbayForm.UnsoldColumnIndex.RELISTSTATUS_COL.ordinal()).isEmpty());
        closeShell();

        form = open(ListingFilters.ListingStatus.SOLD);
        assertEquals(Arrays.asList("Epsilon rug"), names(form));
        // The paid sale fills the payment column; the shipped column stays empty.
        assertFalse(row(form, "Epsilon rug").getText(SoldColumnIndex.PAYMENTSTATUS_COL.ordinal()).isEmpty());
        assertEquals("", row(form, "Epsilon rug").getText(SoldColumnIndex.SHIPPEDSTATUS_COL.ordinal()));
    }

    @Test
    public void headerClickSortsAndTheSortIsRestored() throws Exception {
        MyEbayForm form = open(ListingFilters.ListingStatus.SELLING);
        int price = ColumnIndex.TOTAL_PRICE_COL.ordinal();
        // The first click sorts by total price ascending, 5, 6, 7, 10, 20, 30; the second click
        // flips it to descending.
        form.getTable().getColumn(price).notifyListeners(SWT.Selection, new Event());
        List<String> ascending = Arrays.asList("Vase one", "Vase two", "Vase old", "Beta chair", "Gamma desk", "Alpha lamp");
        assertEquals(ascending, names(form));
        form.getTable().getColumn(price).notifyListeners(SWT.Selection, new Event());
        closeShell();
        // After the two clicks and the close, the Default settings read fresh from the database
        // hold the price column's index and false for the direction.
        Settings defaults = (Settings) stored("Settings", "title", "Default");
        assertEquals(price, defaults.getSortColInISellingList());
        assertFalse(defaults.isSortDirectionInSellingList());

        // Reopening restores the column, the SWT.DOWN direction, the reversed order and the sort
        // combo's text.
        form = open(ListingFilters.ListingStatus.SELLING);
        assertEquals(form.getTable().getColumn(price), form.getTable().getSortColumn());
        assertEquals(SWT.DOWN, form.getTable().getSortDirection());
        List<String> descending = new ArrayList<String>(ascending);
        Collections.reverse(descending);
        assertEquals(descending, names(form));
        assertEquals(form.getTable().getColumn(price).getText(), form.getSortCombo().getText());
    }

    @Test
    public void searchKeepsRowsWhoseNameOrIdMatches() throws Exception {
        MyEbayForm form = open(ListingFilters.ListingStatus.SELLING);
        // VASE matches the three vases whatever the case; 200 matches only Beta chair by its item
        // ID, and the summary and value labels then show a count of 1 and a total of 10.00.
        form.getFilterText().setText("VASE");
        assertEquals(3, names(form).size());
        form.getFilterText().setText("200");
        assertEquals(Arrays.asList("Beta chair"), names(form));
        assertTrue(form.getSummaryLabel().getText().endsWith(" 1"));
        assertTrue(form.getValueLabel().getText().endsWith(String.format("%.2f", 10.0)));
    }

    @Test
    public void saveStoresRelistTimeAndAeroStatus() throws Exception {
        MyEbayForm form = open(ListingFilters.ListingStatus.SELLING);
        // Alpha's end time before the save, the base for the expected relist time.
        Date end = ((Item) stored("Item", "itemID", "100")).getMyLastEndTime();
        // Alpha gets both a quantity and a time, Beta only a time; any change shows the detail
        // area, and saving hides it.
        choose(form, "Alpha lamp", ColumnIndex.RELIST_QUANTITY_COL.ordinal(), "1");
        choose(form, "Alpha lamp", ColumnIndex.RELIST_TIME_COL.ordinal(), "24");
        choose(form, "Beta chair", ColumnIndex.RELIST_TIME_COL.ordinal(), "12");
        assertTrue(form.getDetailComposite().getVisible());
        form.getSaveButton().notifyMouseDown();
        assertFalse(form.getDetailComposite().getVisible());

        Item alpha = (Item) stored("Item", "itemID", "100");
        assertEquals(Item.AERO_STATUS_PRESET, alpha.getAeroStatus());
        // Relist time is the end plus the chosen hours, so an end 48 hours ahead plus 24 gives 72
        // hours ahead.
        assertEquals(end.getTime() + 24 * HOUR, alpha.getRelistTime().getTime());
        assertEquals(1, alpha.getSettings().getRelistQuantity());
        Item beta = (Item) stored("Item", "itemID", "200");
        // With only a time chosen, Beta stays not preset, but its settings keep 12.
        assertEquals(Item.AERO_STATUS_NOT_PRESET, beta.getAeroStatus());
        assertEquals(12, beta.getSettings().getRelistTime());
        closeShell();

        // On SOLD, a new feedback time schedules the sale's feedback from its payment.
        form = open(ListingFilters.ListingStatus.SOLD);
        choose(form, "Epsilon rug", SoldColumnIndex.FEEDBACK_TIME_COL.ordinal(), "24");
        form.getSaveButton().notifyMouseDown();
        Transaction sale = (Transaction) stored("Transaction", "transactionID", "T1");
        // Paid 20 hours ago plus 24 hours puts the feedback 4 hours from now.
        assertEquals(paidTime.getTime() + 24 * HOUR, sale.getFeedbackTime().getTime());
    }

    @Test
    public void aChangeGoesToMarkedRowsButNotToADisabledOne() throws Exception {
        MyEbayForm form = open(ListingFilters.ListingStatus.SELLING);
        int relistTime = ColumnIndex.RELIST_TIME_COL.ordinal();
        int mark = ColumnIndex.MARKING_COL.ordinal();
        // The filter leaves the three vases, and the toggle, set and then notified, marks them.
        form.getFilterText().setText("vase");
        form.getToggleButton().setSelection(true);
        form.getToggleButton().notifyListeners(SWT.Selection, new Event());
        Button oldMark = controller.filler.getCheckBox(row(form, "Vase old"), mark);
        // Vase old's box stays unchecked and disabled, and its RowState, stored on the row under
        // the name column's index as text, reports not enabled.
        assertFalse(oldMark.getSelection() || oldMark.getEnabled());
        assertTrue(controller.filler.getCheckBox(row(form, "Vase two"), mark).getSelection());
        assertFalse(((ListingFilters.RowState) row(form, "Vase old").getData(String.valueOf(NAME))).isEnabled());

        // Choosing 72 on Vase one copies it to the marked Vase two, while the disabled Vase old
        // combo keeps the not-preset text.
        choose(form, "Vase one", relistTime, "72");
        assertEquals("72 hours after", controller.filler.getCombo(row(form, "Vase two"), relistTime).getText());
        CCombo oldCombo = controller.filler.getCombo(row(form, "Vase old"), relistTime);
        assertEquals(Settings.NOT_PRESET_IN_COMBO_STRING, oldCombo.getText());
        assertFalse(oldCombo.getEnabled());
        form.getSaveButton().notifyMouseDown();

        // After saving, Vase two (120) holds 72, while Vase old (130) stays not preset and keeps
        // its ENDED status.
        assertEquals(72, ((Item) stored("Item", "itemID", "120")).getSettings().getRelistTime());
        Item old = (Item) stored("Item", "itemID", "130");
        assertEquals(Settings.NOT_PRESET_IN_COMBO_VALUE_INT, old.getSettings().getRelistTime());
        assertEquals(Item.AERO_STATUS_ENDED, old.getAeroStatus());
    }
}
