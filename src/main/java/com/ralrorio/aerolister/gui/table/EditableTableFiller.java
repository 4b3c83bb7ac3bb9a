/*
 * Fills an SWT table from a RowSource, one row per TableItem, where each cell becomes text, an
 * image, or an embedded combo box or checkbox. TableFiller.fill() calls fillRow for reused or new
 * items until the model's nextRow() returns null, and surplus items are then removed. Embedded
 * controls are wrapped in CellEditor and cached in an EditorRegistry keyed by item and column, so
 * a refill reuses the existing control and only updates its items, selection and enabled state.
 * The constructor also installs owner-draw listeners for row height, text placement, graying and
 * selection highlight, plus proportional column resizing and parent relayout on scrolling.
 */
package com.ralrorio.aerolister.gui.table;

import com.ralrorio.aerolister.constants.AeroConstants;
import com.ralrorio.aerolister.gui.controller.ListingFilters;
import com.swtdesigner.SWTResourceManager;
import com.ralrorio.aerolister.gui.table.RowSource.Cell;

import java.util.Hashtable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Scrollable;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Multi-functional table filler.
 */
public class EditableTableFiller extends TableFiller {
    private Display display;
    protected RowSource model;
    /**
     * Parent width seen at the previous resize; it stays 0 until the first resize, so that first
     * event only records the width.
     */
    private int lastWidth;
    /**
     * Multiplier for the row height, in lines of text.
     */
    private int lineCount;
    /**
     * Character count after which painted text is split onto a second line.
     */
    private int wrapWidth;

    /**
     * Cache of embedded cell controls, so each item and column gets at most one control across
     * repeated fills.
     */
    EditorRegistry editors;

    /**
     * Keys for item.setData; with several combo or checkbox columns, each key holds only the last
     * control created for that item.
     */
    public static final String COMBO_KEY = "combo";
    public static final String CHECKBOX_KEY = "checkbox";
    public static final String EDITOR_KEY = "editor";

    public EditableTableFiller(
        Table table,
        RowSource model,
        int lineCount,
        int wrapWidth
    ) {
        super(table);
        this.model = model;
        this.lineCount = lineCount;
        this.wrapWidth = wrapWidth;
        editors = new EditorRegistry();

        display = table.getDisplay();
        // The listeners read lineCount and wrapWidth when each event fires, so these fields must
        // be set before the first paint.
        installSelectionPainting();
        installResizeHandler();
        installCellPainting();
        // relayout the parent when the table is scrolled
        relayoutOnScroll(table);
    }

    /**
     * Vertical autolayout is required for the table to show its scrollbar.
     *
     * @param scrollable  the component to be tracked (table)
     */
    public static void relayoutOnScroll(final Scrollable scrollable) {
        // Any scroll bar movement lays out the table's parent again.
        SelectionListener listener = new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                scrollable.getParent().layout();
            }
            public void widgetDefaultSelected(SelectionEvent e) {}
        };

        // A scroll bar is null when the table was created without the matching scroll style.
        if (scrollable.getHorizontalBar() != null)
            scrollable.getHorizontalBar().addSelectionListener(listener);

        if (scrollable.getVerticalBar() != null)
            scrollable.getVerticalBar().addSelectionListener(listener);
    }

    /**
     * Sets custom drawing properties to the different elements that are rendered for the TableItem.
     */
    private void installCellPainting() {
        final Color grayColor = SWTResourceManager.getColor(120, 120, 120);
        // The column array is taken once, when the listeners are installed, and PaintItem indexes
        // it by event.index.
        final TableColumn columns[] = table.getColumns();
        // painting the cells
        Listener listener = new Listener() {
            public void handleEvent(Event event) {
                switch (event.type) {
                case SWT.MeasureItem:
                {
                    String text = ((TableItem)event.item).getText(event.index);
                    Point size = event.gc.textExtent(text);
                    // Each row is at least lineCount text lines high; for example, a text height
                    // of 15 with lineCount 2 gives at least 30.
                    event.height = Math.max(event.height, size.y * lineCount);
                    break;
                }
                case SWT.PaintItem:
                {
                    TableItem item = (TableItem) event.item;
                    String text = item.getText(event.index);

                    Point size = event.gc.textExtent(text);
                    int x;
                    // Right-aligned text ends a margin before the column edge; for example, width
                    // 100, text 40 and margin 5 give x = 55, and x is clamped at 0.
                    if (columns[event.index].getAlignment() == SWT.RIGHT)
                        x = Math.max(0, columns[event.index].getWidth() - size.x - AeroConstants.MARGIN_X_IN_TABLECOLUMN);
                    else
                        x = AeroConstants.MARGIN_X_IN_TABLECOLUMN;

                    String wrappedText = text;
                    // Only one break is inserted; for example, with wrapWidth 10, a 15-character
                    // text paints as its first 10 characters and then the last 5.
                    if (text.length() > wrapWidth)
                        wrappedText = text.substring(0, wrapWidth) + "\n" + text.substring(wrapWidth);
                    // Short text is centered vertically, e.g. height 30 and text height 15 give y
                    // = 7; wrapped text starts at the top of the cell.
                    int y = text.length() <= wrapWidth ?
                        Math.max(0, (event.height - size.y) / 2) : 0;

                    // An image cell draws only its image, so any text on that column is not
                    // painted.
                    Image image = item.getImage(event.index);
                    if (image != null) {
                        event.gc.drawImage(image, event.x, event.y + y);
                    } else {
                        // A per-column RowState may be stored on the item under the column index
                        // as a string; a disabled state paints the text gray.
                        ListingFilters.RowState state = (ListingFilters.RowState)item.getData(String.valueOf(event.index));
                        if (state != null && !state.isEnabled()) {
                            event.gc.setForeground(grayColor);
                        }
                        event.gc.drawText(wrappedText, event.x + x, event.y + y, true);
                    }

                    break;
                }
                case SWT.EraseItem:
                    // Clearing FOREGROUND stops the native text drawing, so the only text shown is
                    // the one drawn in PaintItem.
                    event.detail &= ~SWT.FOREGROUND;
                    break;
                }
            }
        };

        table.addListener(SWT.MeasureItem, listener);
        table.addListener(SWT.PaintItem, listener);
        table.addListener(SWT.EraseItem, listener);
    }


    /**
     * Custom highlight.
     */
    private void installSelectionPainting() {
        table.addListener(SWT.EraseItem, new Listener() {
            public void handleEvent(Event event){
                // A selected row gets a red-to-list-background gradient across the full table
                // width, drawn at alpha 100 when advanced graphics are available.
                if((event.detail & SWT.SELECTED) != 0){
                  GC gc = event.gc;
                  gc.setAdvanced(true);
                  if (gc.getAdvanced())
                      gc.setAlpha(100);
                  Rectangle rect = event.getBounds();
                  Color oldBackground = gc.getBackground();
                  gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
                  gc.setBackground(display.getSystemColor(SWT.COLOR_LIST_BACKGROUND));
                  gc.fillGradientRectangle(0, rect.y, table.getSize().x, rect.height, false);
                  gc.setBackground(oldBackground);
                  // Clearing SELECTED prevents the native selection highlight from being drawn
                  // over the gradient.
                  event.detail &= ~SWT.SELECTED;
                }
              }
            });
    }

    /**
     * Proportional column resizing on window resize.
     */
    private void installResizeHandler() {
        // resize fill columns when the table is resized
        final Composite parent = table.getParent();
        parent.addControlListener(new ControlAdapter(){
            public void controlResized(ControlEvent event){
                Rectangle rect = parent.getBounds();
                int totalWidth = 0;
                if (lastWidth > 0) {
                    // Resizable columns scale with the parent; for example, going from 400 to 600
                    // gives scale 1.5, so a 100-wide column becomes 150. The compound assignment
                    // truncates to int, and non-resizable columns keep their width.
                    double scale = (double)rect.width / (double)lastWidth;
                    int columnCount = table.getColumnCount();
                    for (int c = 0; c < columnCount; c++) {
                        TableColumn column = table.getColumn(c);
                        int width = column.getWidth();
                        if (column.getResizable())
                            width *= scale;
                        totalWidth += width;
                        column.setWidth(width);

                    }
                }
                lastWidth = rect.width;
            }
        });
    }

    /**
     * Handles the combo box cell.
     *
     * @param item the row to be filled
     * @param i  the column number
     * @param cells  the data for the row
     */
    protected void fillComboCell(TableItem item, int i, Cell[] cells) {
        Cell cell = cells[i];

        CCombo combo;
        // The first fill creates the combo and its CellEditor; later fills of the same item and
        // column update the cached combo.
        CellEditor editor = this.editors.getCell(item, i);
        if (editor == null) {
            combo = new CCombo(table, SWT.NONE);
            item.setData(COMBO_KEY, combo);
            combo.setVisibleItemCount(10);
            editors.putCell(item, i, new CellEditor(table, combo, item, i));
        } else {
            combo = editor.getEditorCombo();
        }
        // The texts become the visible entries, and the parallel comboItems array is attached as
        // the combo's data for use by the selection code.
        combo.setItems(cell.getTexts());
        combo.setData(cell.getComboItems());
        combo.select(cell.getSelectedIndex());
        combo.setEnabled(!cell.isDisabled());
    }

    /**
     * Handles the checkbox cell.
     *
     * @param item the row to be filled
     * @param i  the column number
     * @param cells  the data for the row
     */
    protected void fillCheckCell(TableItem item, int i, Cell[] cells) {
        Cell cell = cells[i];

        Button editor;
        // Same create-or-reuse lookup as for combos, but the CellEditor itself is also stored on
        // the item under EDITOR_KEY.
        CellEditor cellEditor = this.editors.getCell(item, i);
        if (cellEditor == null) {
            editor = new Button(table, SWT.CHECK);
            item.setData(CHECKBOX_KEY, editor);
            cellEditor = new CellEditor(table, editor, item, i);
            editors.putCell(item, i, cellEditor);
        } else {
            editor = cellEditor.getEditorButton();
        }
        item.setData(EDITOR_KEY, cellEditor);
        // A selectedIndex of 1 means checked; any other value means unchecked.
        editor.setSelection(cell.getSelectedIndex() == 1);
        editor.setEnabled(!cell.isDisabled());
        if (!editor.getEnabled()) {
            // a disabled checkbox is shown unchecked
            editor.setSelection(false);
        }
    }

    /**
     * Handles the text cell.
     *
     * @param item the row to be filled
     * @param i  the column number
     * @param cells  the data for the row
     */
    private void fillTextCell(TableItem item, int i, Cell[] cells) {
        // Only the first text is shown; a null text leaves whatever the reused item showed before.
        if (cells[i].getTexts()[0] != null)
            item.setText(i, cells[i].getTexts()[0]);
    }

    /**
     * Handles the image cell.
     *
     * @param item the row to be filled
     * @param i  the column number
     * @param cells  the data for the row
     */
    private void fillImageCell(TableItem item, int i, Cell[] cells) {
        // A null image leaves any image the reused item already has.
        if (cells[i].getImage() != null)
            item.setImage(i, cells[i].getImage());
    }

    public CCombo getCombo(TableItem item, int column) {
        // Returns null when no combo has been created for that item and column.
        return this.editors.getComboEditor(item, column);
    }

    public Button getCheckBox(TableItem item, int column) {
        Button editor = null;
        // A null item yields null instead of a registry lookup.
        if (item != null) {
            editor = this.editors.getButtonEditor(item, column);
        }
        return editor;
    }

    /**
     * Parses one row.
     *
     * @param item  the TableItem to be filled.
     */
    @Override
    protected boolean fillRow(TableItem item) {
        boolean writing = false;
        Cell[] cells;
        // A null row means the model is exhausted, and RowSource then resets its cursor to 0,
        // which ends the fill loop.
        if ((cells = model.nextRow()) != null) {
            writing = true;
            // set row's custom data
            if (cells[0] != null)
                item.setData(cells[0].getData());
            // iterate columns
            int c = cells.length;
            for (int i = 1; i < c; i++) {
                Cell cell = cells[i];
                // A null cell leaves that column of a reused item unchanged.
                if (cell == null) {
                    // empty cell specified
                    continue;
                }
                // fill the cell based on its type
                switch (cell.getType()) {
                case TEXT:
                    fillTextCell(item, i, cells);
                    break;
                case COMBO:
                    fillComboCell(item, i, cells);
                    break;
                case CHECK:
                    fillCheckCell(item, i, cells);
                    break;
                case IMAGE:
                    fillImageCell(item, i, cells);
                    break;
                }
            }
        }
        return writing;
    }

    /**
     * Keeps track of the cell editors.
     */
    private static class EditorRegistry {
        /**
         * Two-level map from item to column to editor; Hashtable accepts neither null keys nor
         * null values.
         */
        private Hashtable<TableItem,Hashtable<Integer,CellEditor>> cells = new Hashtable<TableItem,Hashtable<Integer,CellEditor>>();

        private Hashtable<Integer,CellEditor> getRowCells(TableItem item) {
            return cells.get(item);
        }

        public CellEditor getCell(TableItem item, int column) {
            CellEditor cell = null;
            Hashtable<Integer,CellEditor> rowCells = getRowCells(item);
            if (rowCells != null) {
                cell = rowCells.get(column);
            }
            return cell;
        }

        public CCombo getComboEditor(TableItem item, int column) {
            CCombo editor = null;
            CellEditor cell = getCell(item, column);
            if (cell != null) {
                editor = cell.getEditorCombo();
            }
            return editor;
        }

        public Button getButtonEditor(TableItem item, int column) {
            Button editor = null;
            CellEditor cell = getCell(item, column);
            if (cell != null) {
                editor = cell.getEditorButton();
            }
            return editor;
        }

        public void putCell(TableItem item, int column, CellEditor editor) {
            // The column map for a row is created on the first put for that item.
            Hashtable<Integer,CellEditor> rowCells = getRowCells(item);
            if (rowCells == null) {
                rowCells = new Hashtable<Integer,CellEditor>();
                cells.put(item, rowCells);
            }
            // A second put for the same column replaces the earlier editor.
            rowCells.put(column, editor);

        }
    }
}
