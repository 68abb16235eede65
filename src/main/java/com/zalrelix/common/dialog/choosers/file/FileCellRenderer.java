package com.zalrelix.common.dialog.choosers.file;

import com.zalrelix.common.dialog.util.FileInfo;
import com.zalrelix.skin.Skin;
import com.zalrelix.skin.SkinWindow;
import com.zalrelix.utility.Toolbox;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Renders the file view's values on top of the look and feel's renderers: a FileInfo as icon and
 * name, a Long as a file size, a Date as the modification time and a String as it is.
 */
class FileCellRenderer implements ListCellRenderer, TableCellRenderer {

    private final ListCellRenderer listRenderer;
    private final TableCellRenderer tableRenderer;
    /**
     * DateFormat is not thread-safe. This one is used only from the renderer calls, which Swing
     * makes on the event thread.
     */
    private final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

    /**
     * Size units from the skin's string table, read on first use.
     */
    private String byteUnit;
    private String kiloUnit;
    private String megaUnit;

    public FileCellRenderer(ListCellRenderer listRenderer, TableCellRenderer tableRenderer) {
        this.listRenderer = listRenderer;
        this.tableRenderer = tableRenderer;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
        // Both delegates must return a JLabel, as the default renderers do; any other component
        // fails this cast.
        JLabel label = (JLabel) listRenderer.getListCellRendererComponent(list, value, index,
                isSelected, cellHasFocus);
        setValue(label, value, list);
        return label;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        JLabel label = (JLabel) tableRenderer.getTableCellRendererComponent(table, value, isSelected,
                hasFocus, row, column);
        setValue(label, value, table);
        return label;
    }

    /**
     * The table shares one label between its columns, so icon and alignment are set every time.
     */
    private void setValue(JLabel label, Object value, Component view) {
        label.setIcon(null);
        label.setHorizontalAlignment(JLabel.LEFT);
        // A value of any other type keeps the text the delegate set, with no icon and left
        // alignment.
        if (value instanceof FileInfo) {
            label.setIcon(((FileInfo) value).getIcon());
            label.setText(value.toString());
        } else if (value instanceof Long) {
            // Folders have the size -1 and show none.
            long size = ((Long) value).longValue();
            label.setText(size < 0 ? "" : formatSize(view, size));
            label.setHorizontalAlignment(JLabel.RIGHT);
        } else if (value instanceof Date) {
            // Folders have the time 0 and a failed read -1; neither is shown.
            Date date = (Date) value;
            label.setText(date.getTime() <= 0 ? "" : dateFormat.format(date));
        }
    }

    /**
     * The size units come from the skin of the window showing the view.
     */
    private String formatSize(Component view, long size) {
        // The units are read once, from the window of the first view that shows a size, and kept
        // for every later view. A null byte unit marks them as unread.
        if (byteUnit == null) {
            Skin skin = SkinWindow.getSkinFrame(view).getSkin();
            byteUnit = skin.findStringTableEntry("ft.B", true);
            kiloUnit = skin.findStringTableEntry("ft.KB", true);
            megaUnit = skin.findStringTableEntry("ft.MB", true);
        }
        return Toolbox.bytesToDisplay(size, byteUnit, kiloUnit, megaUnit);
    }
}
