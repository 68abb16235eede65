package com.zalrelix.common.dialog.overwrite;

import javax.swing.Icon;

/**
 * One side of an overwrite question: the item already there or the one that would replace it.
 */
public interface IOverwriteItem
{
    /**
     * The name shown for this item, above its attribute lines.
     */
    String getName();

    /**
     * Returns the lines shown under the name, such as size and modification date, separated by
     * '\n'.
     */
    String getAttributes();

    Icon getIcon();
}
