/*
 * Stand-in for the host's skin engine: a skinned list (view element <list>), shown in a scroll pane.
 */
package com.zalrelix.skin;

import java.awt.Component;

import javax.swing.JList;

/**
 * A list of a view; the skin places its scroll pane.
 */
@SuppressWarnings("rawtypes")
public class InstanceList extends JList implements InstanceQuery
{
    private final FrameComponent frame;
    private final ComponentBounds bounds;

    InstanceList(FrameComponent frame)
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
