/*
 * Stand-in for the host's skin engine: a skinned table (view element <table>), shown in a scroll pane.
 */
package com.zalrelix.skin;

import javax.swing.JTable;

/**
 * A table of a view; the skin places its scroll pane.
 */
public class InstanceTable extends JTable implements InstanceQuery
{
    InstanceTable(FrameComponent frame)
    {
        SkinWindow.attach(this, frame);
    }
}
