/*
 * Stand-in for the host's skin engine: a skinned text field (view element <textfield>).
 */
package com.zalrelix.skin;

import javax.swing.JTextField;

/**
 * A text field of a view, or one made by code to place itself.
 */
public class InstanceTextField extends JTextField implements InstanceQuery
{
    /**
     * A text field made by code: the skin layout leaves it where the code puts it.
     */
    public InstanceTextField()
    {
        this(new FrameComponent());
    }

    InstanceTextField(FrameComponent frame)
    {
        SkinWindow.attach(this, frame);
    }
}
