/*
 * Stand-in for the host's skin engine: a skinned combo box (view element <combobox>).
 */
package com.zalrelix.skin;

import java.awt.Component;

import javax.swing.JComboBox;

/**
 * A combo box of a view.
 */
@SuppressWarnings("rawtypes")
public class InstanceComboBox extends JComboBox implements InstanceQuery
{
    private final FrameComponent frame;
    private final ComponentBounds bounds;

    InstanceComboBox(FrameComponent frame)
    {
        this.frame = frame;
        this.bounds = frame.getBounds().copy();
    }

    public ComponentBounds getComponentBounds()
    {
        return bounds;
    }

    public Component getBaseComponent()
    {
        return this;
    }

    public FrameComponent getFrameComponent()
    {
        return frame;
    }
}
