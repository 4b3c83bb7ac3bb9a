package com.ralrorio.aerolister.gui.table;

import org.eclipse.swt.graphics.Image;

/**
 * Base class for all table row sources.
 * The class is used as a data source for TableFiller-derived classes.
 *
 * @see TableFiller
 */
public abstract class RowSource {
    /**
     * Index of the next row to produce. It returns to 0 once the rows run out, so the next fill
     * starts over.
     */
    private int cursor;
    private int rowCount;
    private int columnCount;
    /**
     * The set* methods write into this array, so they work only while fillCells runs.
     */
    private Cell[] cells = null;

    /**
     * Constructor.
     *
     * @param columnCount  the number of columns in the table
     */
    public RowSource(int columnCount) {
        this.columnCount = columnCount;
    }

    /**
     * Returns the row in the next cursor position.
     *
     * @return row as array of cells
     */
    public Cell[] nextRow() {
        cells = null;
        if (cursor < rowCount) {
            // A fresh array per row means columns left unset by fillCells stay null and are
            // skipped when filling.
            cells = new Cell[columnCount];
            fillCells();
            // Incremented after fillCells, so getCursor gives the current row's index during
            // filling.
            cursor++;
        } else {
            // One null is returned after the last row. For example, rowCount 3 yields three rows,
            // then null, and the cursor goes back to 0.
            cursor = 0;
        }
        return cells;
    }

    /**
     * Invoked by nextRow().
     * Must be implemented in descendants.
     * Responsible for filling the row's cells.
     */
    protected abstract void fillCells();

    public int getCursor() {
        return cursor;
    }
    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    /**
     * Sets text to the cell in the given column.
     *
     * @param text the text to be set
     * @param index the column's number
     */
    public void setText(String text, int index) {
        // comboItems stays null, so this makes a TEXT cell, not a COMBO cell.
        setComboItems(new String[] { text }, index);
    }

    /**
     * Sets text with the disabled flag to the cell in the given column.
     *
     * @param text the text to be set
     * @param index the column's number
     * @param disabled  the disabled flag
     */
    public void setTextWithFlag(String text, int index, boolean disabled) {
        setCell(new String[] {text}, null, 0, index, disabled, null);
    }

    /**
     * Sets an image to the cell in the given column.
     *
     * @param image the image to be set
     * @param index the column's number
     */
    public void setImage(Image image, int index) {
        setCell(null, null, 0, index, false, image);
    }

    /**
     * Sets texts to the cell in the given column.
     *
     * @param items  the texts of the cell
     * @param index the column's number
     */
    public void setComboItems(String[] items, int index) {
        setCell(items, null, 0, index, false, null);
    }

    /**
     * Fills up a single cell.
     * Exactly null parameter must be specified to be acceptable as the data.
     *
     * @param texts   combo box's item collection
     * @param comboItems  the combo item's custom data
     * @param selectedIndex  the combo item's selection
     * @param index  the cell index
     * @param disabled  the disabled flag
     * @param image  the image to be shown in the cell
     */
    public void setCell(
        String[] texts,
        String[] comboItems,
        int selectedIndex,
        int index,
        boolean disabled,
        Image image
    ) {
        // Out-of-range indices are ignored here; setData has no such check.
        if (index < columnCount && index >= 0) {
            // data is always null here. Custom data comes only from setData, which replaces the
            // whole cell.
            cells[index] = new Cell(texts, comboItems, selectedIndex, null, disabled, image);
        }
    }

    /**
     * Sets custom data to the cell in the given column.
     *
     * @param data  the data to be set
     * @param index the column's number
     */
    public void setData(Object data, int index) {
        // A data-only cell has type CHECK, so outside column 0 it would be filled as a checkbox.
        cells[index] = new Cell(null, null, 0, data, false, null);
    }

    public int getRowCount() {
        return rowCount;
    }
    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    protected boolean isLastRow(){
        // True while fillCells works on the last row, since the cursor has not advanced yet. It is
        // never true when rowCount is 0.
        if (cursor == rowCount - 1) {
            return true;
        }
        return false;
    }

    /**
     * Cell class.
     *
     * The type is derived from the attributes set:
     * comboItems makes a COMBO cell, otherwise an image makes an IMAGE cell,
     * otherwise texts make a TEXT cell, and a cell with none of them is a CHECK cell.
     */
    public static class Cell {
        // cell texts; the items of the combo box for a combo cell
        private String[] texts;
        // combo box custom data
        private String[] comboItems;
        // selected item index
        private int selectedIndex;
        // cell's data
        private Object data;
        // cell's image
        private Image image;
        // cell disabled flag
        private boolean disabled;

        public static enum CellType { TEXT, COMBO, CHECK, IMAGE }
        private CellType type;

        public Cell(String[] texts) {
            this(texts, null, 0, null, false, null);
        }

        public Cell(
            String[] texts,
            String[] comboItems,
            int selectedIndex,
            Object data,
            boolean disabled,
            Image image
        ) {
            this.texts = texts;
            this.comboItems = comboItems;
            this.selectedIndex = selectedIndex;
            this.data = data;
            this.disabled = disabled;
            this.image = image;
            // comboItems takes precedence over image, and image over texts.
            if (comboItems != null) {
                type = CellType.COMBO;
            } else if (image != null) {
                type = CellType.IMAGE;
            } else if (texts != null) {
                type = CellType.TEXT;
            } else {
                // A cell with no texts, comboItems or image, such as one made by setData, becomes
                // a checkbox.
                type = CellType.CHECK;
            }
        }

        public Object getData() {
            return data;
        }

        public boolean isDisabled() {
            return disabled;
        }

        public Image getImage() {
            return image;
        }

        public String[] getTexts() {
            return texts;
        }

        public CellType getType() {
            return type;
        }

        public String[] getComboItems() {
            return comboItems;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }
    }
}
