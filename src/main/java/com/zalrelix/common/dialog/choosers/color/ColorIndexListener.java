package com.zalrelix.common.dialog.choosers.color;

import java.awt.Color;

/**
 * Told which color the user picked in a {@link ColorIndexDialog}.
 */
public interface ColorIndexListener {

    /**
     * index is the color's position in the dialog's array; green in {black, red, green} is 2.
     */
    void colorSelected(Color color, int index);
}
