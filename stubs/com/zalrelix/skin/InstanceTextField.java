/*
 * Stand-in for the host's skin engine: a skinned text field (view element <textfield>).
 */
package com.zalrelix.skin;

import java.awt.Component;

import javax.swing.JTextField;

/**
 * A text field of a view, or one made by code to place itself.
 */
public class InstanceTextField extends JTextField implements InstanceQuery
{
    private final FrameComponent frame;
    private final ComponentBounds bounds;

    /**
     * A text field made by code: the skin layout leaves it where the code puts it.
     */
    public InstanceTextField()
    {
        this(new FrameComponent());
    }

    InstanceTextField(FrameComponent frame)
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
