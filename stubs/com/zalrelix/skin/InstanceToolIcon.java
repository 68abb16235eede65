/*
 * Stand-in for the host's skin engine: a skinned tool button showing a host image (view element <toolicon>).
 */
package com.zalrelix.skin;

import java.awt.Component;

import javax.swing.JButton;

/**
 * A small button showing an image, for a tool bar row.
 */
public class InstanceToolIcon extends JButton implements InstanceQuery
{
    private final FrameComponent frame;
    private final ComponentBounds bounds;

    InstanceToolIcon(FrameComponent frame)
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
