package com.zalrelix.common.dialog.util;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Lets another renderer, usually the look and feel's, draw the cell, then lets a subclass adjust
 * the component it returned, for example its icon and text.
 */
public abstract class ModifiedListCellRenderer implements ListCellRenderer {

    private final ListCellRenderer renderer;

    public ModifiedListCellRenderer(ListCellRenderer renderer) {
        this.renderer = renderer;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
        // The delegate sees every value, null included; only modify is skipped.
        Component component = renderer.getListCellRendererComponent(list, value, index, isSelected,
                cellHasFocus);
        // A combo box with no selection renders null; that cell is left as drawn.
        if (value != null) {
            modify(component, value);
        }
        // The default renderers return one shared component for every cell, so modify should set
        // each property it touches on every call.
        return component;
    }

    /**
     * Adjusts the component drawn for value, which is never null.
     */
    protected abstract void modify(Component component, Object value);
}
