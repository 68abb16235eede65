/*
 * Stand-in for the host's skin engine: a skinned list (view element <list>), shown in a scroll pane.
 */
package com.zalrelix.skin;

import javax.swing.JList;

/**
 * A list of a view; the skin places its scroll pane.
 */
@SuppressWarnings("rawtypes")
public class InstanceList extends JList implements InstanceQuery
{
    InstanceList(FrameComponent frame)
    {
        SkinWindow.attach(this, frame);
    }
}
