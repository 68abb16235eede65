/*
 * Stand-in for the host's skin engine: a skinned tree (view element <tree>), shown in a scroll pane.
 */
package com.zalrelix.skin;

import java.awt.Color;

import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeModel;

/**
 * A tree of a view, empty until code gives it a model; the skin places its scroll pane.
 */
public class InstanceTree extends JTree implements InstanceQuery
{
    InstanceTree(FrameComponent frame)
    {
        super(new DefaultTreeModel(null));
        SkinWindow.attach(this, frame);
    }

    /**
     * The background of selected nodes: the look and feel's.
     */
    public Color getSelectionBackground()
    {
        return UIManager.getColor("Tree.selectionBackground");
    }

    /**
     * The text colour of selected nodes: the look and feel's.
     */
    public Color getSelectionForeground()
    {
        return UIManager.getColor("Tree.selectionForeground");
    }
}
