/*
 * Stand-in for the host's skin engine: a skinned check box (view element <checkbox>).
 */
package com.zalrelix.skin;

import java.awt.Component;

import javax.swing.JCheckBox;

/**
 * A check box of a view.
 */
public class InstanceCheckBox extends JCheckBox implements InstanceQuery
{
    private final FrameComponent frame;
    private final ComponentBounds bounds;

    InstanceCheckBox(FrameComponent frame)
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
