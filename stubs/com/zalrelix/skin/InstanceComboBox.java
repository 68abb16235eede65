/*
 * Stand-in for the host's skin engine: a skinned combo box (view element <combobox>).
 */
package com.zalrelix.skin;

import javax.swing.JComboBox;

/**
 * A combo box of a view.
 */
@SuppressWarnings("rawtypes")
public class InstanceComboBox extends JComboBox implements InstanceQuery
{
    InstanceComboBox(FrameComponent frame)
    {
        SkinWindow.attach(this, frame);
    }
}
