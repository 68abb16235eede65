/*
 * Stand-in for the host's skin engine: a skinned panel (view element <panel>) holding other elements.
 */
package com.zalrelix.skin;

import javax.swing.JPanel;

/**
 * A panel with no layout manager: the skin places what the view puts in it.
 */
public class InstancePanel extends JPanel implements InstanceQuery
{
    InstancePanel(FrameComponent frame)
    {
        super(null);
        SkinWindow.attach(this, frame);
    }
}
