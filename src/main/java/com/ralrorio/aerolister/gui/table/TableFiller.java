package com.ralrorio.aerolister.gui.table;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Base class for filling a table row by row.
 */
public abstract class TableFiller {
    protected Table table;

    private int itemCount;
    private int index;

    /**
     * Constructor.
     *
     * @param table the table to fill.
     */
    public TableFiller(Table table) {
        this.table = table;
    }

    /**
     * Executes the iteration.
     */
    public void fill() {
        // Redraw is suspended for the whole fill so rows don't repaint one by one.
        table.setRedraw(false);
        beginFill();
        // The call that returns false may already have created a new item at position index.
        // removeSurplusItems then deletes it, because it lies at or past index.
        while (fillRow(nextItem())) {
            index++;
        }
        removeSurplusItems();
        table.setRedraw(true);
    }

    /**
     * Deletes the unused TableItems remaining from the last fill.
     */
    private void removeSurplusItems() {
        // Recounted because the fill may have appended items.
        itemCount = table.getItemCount();

        // Deletes from the end so the remaining indices don't shift. For example, 8 items and 5
        // rows filled removes 7, 6 and 5.
        for (int i = itemCount - 1; i >= index; i--) {
            table.remove(i);
        }
    }

    /**
     * Prepares the fill iteration.
     */
    private void beginFill() {
        itemCount = table.getItemCount();
        index = 0;
    }

    /**
     * Returns the next TableItem in the iteration.
     *
     * @return the TableItem
     */
    protected TableItem nextItem() {
        // Existing items are reused in order. New ones are appended only past the old count.
        return (index < itemCount) ? table.getItem(index) : new TableItem(table, SWT.NONE);
    }

    /**
     * Invoked by fill().
     * Fills one row in the iteration.
     *
     * @param item the TableItem to be filled with data from the model.
     */
    protected abstract boolean fillRow(TableItem item);
}
