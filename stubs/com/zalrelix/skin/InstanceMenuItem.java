/*
 * Stand-in for the host's skin engine: a check-box menu item of a view's menu (view element <menuitem>).
 */
package com.zalrelix.skin;

import java.awt.Component;

import javax.swing.JCheckBoxMenuItem;

/**
 * A check-box item of a skin menu.
 */
public class InstanceMenuItem extends JCheckBoxMenuItem implements InstanceQuery
{
    private final FrameComponent frame;
    private final ComponentBounds bounds;

    InstanceMenuItem(FrameComponent frame)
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
