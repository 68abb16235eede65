/*
 * Stand-in for the host's skin engine: a check-box menu item of a view's menu (view element <menuitem>).
 */
package com.zalrelix.skin;

import javax.swing.JCheckBoxMenuItem;

/**
 * A check-box item of a skin menu.
 */
public class InstanceMenuItem extends JCheckBoxMenuItem implements InstanceQuery
{
    InstanceMenuItem(FrameComponent frame)
    {
        SkinWindow.attach(this, frame);
    }
}
