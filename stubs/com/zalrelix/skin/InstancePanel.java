/*
 * Stand-in for the host's skin engine: a skinned panel (view element <panel>) holding other elements.
 */
package com.zalrelix.skin;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * A panel with no layout manager: the skin places what the view puts in it.
 */
public class InstancePanel extends JPanel implements InstanceQuery
{
    private final FrameComponent frame;
    private final ComponentBounds bounds;

    InstancePanel(FrameComponent frame)
    {
        super(null);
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
