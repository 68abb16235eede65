package com.zalrelix.common.dialog.util;

import javax.swing.DefaultComboBoxModel;

/**
 * Combo box model that keeps at most a given number of items: adding past the limit drops the
 * oldest items, the first ones.
 */
public class LimitedItemNumberModel extends DefaultComboBoxModel {

    private final int maxItems;

    public LimitedItemNumberModel(int maxItems) {
        this.maxItems = maxItems;
    }

    /**
     * Appends the item without selecting it, then removes items from the front until the limit
     * is met.
     */
    @Override
    public void addElement(Object item) {
        // Unlike the inherited addElement, this never selects the item added to an empty model.
        insertElementAt(item, getSize());
        // A limit of 0 or less empties the model after each add.
        while (getSize() > maxItems) {
            removeElementAt(0);
        }
    }
}
