/*
 * Stand-in for the host's skin engine: a skinned table (view element <table>), shown in a scroll pane.
 */
package com.zalrelix.skin;

import java.awt.Component;

import javax.swing.JTable;

/**
 * A table of a view; the skin places its scroll pane.
 */
public class InstanceTable extends JTable implements InstanceQuery
{
    private final FrameComponent frame;
    private final ComponentBounds bounds;

    InstanceTable(FrameComponent frame)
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
