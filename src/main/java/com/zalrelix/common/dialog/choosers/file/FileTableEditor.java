package com.zalrelix.common.dialog.choosers.file;

import com.zalrelix.common.dialog.util.FileInfo;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

import qnext.services.api.SkinAPI;

/**
 * In-place rename of a file in the details view. The table may edit only while the editor is
 * active, so clicks and typing never start an edit; FileChooser activates it around
 * {@link #editRow(int)} and renames the file itself from {@link #textField} and
 * {@link #editingInfo}.
 */
class FileTableEditor extends AbstractCellEditor implements TableCellEditor {

    private final JTable table;
    private boolean active;

    final JTextField textField;

    /**
     * The file being renamed; set when an edit starts.
     */
    FileInfo editingInfo;

    public FileTableEditor(JTable table, SkinAPI skinAPI) {
        this.table = table;
        this.textField = skinAPI.getUtility().createTemplateTextField();
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Starts editing the name of the row, with the whole name selected.
     */
    public void editRow(int row) {
        // editCellAt returns false when the cell may not be edited, as while the editor is
        // inactive. The field is then left untouched.
        if (table.editCellAt(row, 0)) {
            textField.selectAll();
            textField.requestFocus();
        }
    }

    public boolean isCellEditable(EventObject e) {
        // Every way of starting an edit, whether by mouse, by key or by editCellAt, asks here, so
        // an inactive editor refuses them all.
        return active;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
            int row, int column) {
        // Only column 0 is edited, and it holds FileInfo values.
        editingInfo = (FileInfo) value;
        textField.setText(value.toString());
        return textField;
    }

    /**
     * The table writes this value back into its model when the edit stops, so the model keeps the
     * FileInfo; the new name is only read from the text field.
     */
    public Object getCellEditorValue() {
        return editingInfo;
    }
}
