/*
 * Stand-in for the host's skin engine: a skinned push button (view element <button>).
 */
package com.zalrelix.skin;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JRootPane;

/**
 * A push button of a view.
 */
public class InstanceButton extends JButton implements InstanceQuery
{
    private final FrameComponent frame;
    private final ComponentBounds bounds;

    InstanceButton(FrameComponent frame)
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

    /**
     * Makes this the default button of its window (or stops it being so).
     */
    public void setDefault(boolean isDefault)
    {
        JRootPane root = getRootPane();
        if (root == null)
        {
            return;
        }
        if (isDefault)
        {
            root.setDefaultButton(this);
        }
        else if (root.getDefaultButton() == this)
        {
            root.setDefaultButton(null);
        }
    }
}
