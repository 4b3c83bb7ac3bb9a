/*
 * Connects one table column to a sort callback. The constructor registers the listener on the
 * column, and each header click flips the direction, marks the column and direction on the table,
 * and asks the callback to reorder the data.
 */
package com.ralrorio.aerolister.gui.controller;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Performs sorting on the given table column.
 * 
 */
public class ColumnSortListener implements SelectionListener {
    private boolean ascending;
    private SortCallback sorter;
    private Table table;
    private TableColumn column;
    private int columnIndex;

    public ColumnSortListener(Table table, int columnIndex, boolean ascending,
            SortCallback sorter) {
        this.columnIndex = columnIndex;
        column = table.getColumn(columnIndex);
        this.ascending = ascending;
        this.sorter = sorter;
        this.table = table;
        column.addSelectionListener(this);
    }

    /**
     * Throws sort event on the table's sorted column, direction determined by
     * ascending flag
     */
    public void sortTable() {
        table.setSortColumn(column);
        table.setSortDirection(ascending ? SWT.UP : SWT.DOWN);
        sorter.onSort(ascending, columnIndex);
    }

    public void widgetSelected(SelectionEvent e) {
        // The flag is flipped before sorting, so the constructor value is the opposite of the
        // first click's direction: built with ascending true, the first click sorts descending.
        // Call sortTable directly to apply the initial direction without flipping.
        ascending = !ascending;
        sortTable();
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

    public interface SortCallback {
        void onSort(boolean ascending, int index);
    }
}
