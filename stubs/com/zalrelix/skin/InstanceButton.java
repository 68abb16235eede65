/*
 * Stand-in for the host's skin engine: a skinned push button (view element <button>).
 */
package com.zalrelix.skin;

import javax.swing.JButton;
import javax.swing.JRootPane;

/**
 * A push button of a view.
 */
public class InstanceButton extends JButton implements InstanceQuery
{
    InstanceButton(FrameComponent frame)
    {
        SkinWindow.attach(this, frame);
    }

    /**
     * Makes this the default button of its window (or stops it being so).
     */
    public void setDefault(boolean isDefault)
    {
        JRootPane root = getRootPane();
        if (root == null)
        {
            return;
        }
        if (isDefault)
        {
            root.setDefaultButton(this);
        }
        else if (root.getDefaultButton() == this)
        {
            root.setDefaultButton(null);
        }
    }
}
