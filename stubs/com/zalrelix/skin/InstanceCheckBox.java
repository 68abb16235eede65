/*
 * Stand-in for the host's skin engine: a skinned check box (view element <checkbox>).
 */
package com.zalrelix.skin;

import javax.swing.JCheckBox;

/**
 * A check box of a view.
 */
public class InstanceCheckBox extends JCheckBox implements InstanceQuery
{
    InstanceCheckBox(FrameComponent frame)
    {
        SkinWindow.attach(this, frame);
    }
}
