package com.ralrorio.aerolister.gui.table;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Helper class for coordinating TableEditors and TableItems.
 */
public class CellEditor implements Listener {
    private CCombo combo;
    private Button checkBox;
    private Table table;
    private TableEditor editor;
    private TableItem item;

    /**
     * Constructor.
     *
     * @param table  the table, that contains the editors.
     * @param control  either a CCombo or a Button, that implements the editor
     * @param item  the item, where the editor is placed
     * @param col  the column within the item
     */
    public CellEditor(Table table, Control control, TableItem item, int col) {
        // A control that is neither type leaves both fields null, and both getters then return
        // null.
        if (control instanceof CCombo)
            combo = (CCombo)control;
        else if (control instanceof Button)
            checkBox = (Button)control;

        this.table = table;
        this.item = item;

        // finally wrap itself into SWT TableEditor
        editor = new TableEditor(table);
        // The editor spans the full column width.
        editor.grabHorizontal = true;
        editor.horizontalAlignment = SWT.CENTER;

        // add the control to the row
        editor.setEditor(control, item, col);
        // register listeners
        item.addListener(SWT.Dispose, this);
        control.addListener(SWT.Activate, this);
    }

    public void handleEvent(Event event) {
        switch (event.type) {
        case SWT.Dispose:
            // the TableItem disposed
            if (editor != null) {
                try {
                    // Dispose of the embedded Control and, finally, the TableEditor itself
                    editor.getEditor().dispose();
                    editor.dispose();
                } catch (Exception e) {}
            }
            // Checked with isDisposed because the combo is normally the editor control already
            // disposed above.
            if (combo != null && !combo.isDisposed()) {
                combo.dispose();
            }
            break;
        case SWT.Activate:
            // keep table selection in sync with the activated editor
            table.setSelection(item);
            break;
        }
    }

    public CCombo getEditorCombo() {
        return combo;
    }

    public Button getEditorButton() {
        return checkBox;
    }

    public Table getTable() {
        return table;
    }

    public TableEditor getTableEditor() {
        return editor;
    }

    public TableItem getTableItem() {
        return item;
    }

}
