/*
 * Stand-in for the host's skin engine: a skinned image (view element <image>), a label showing
 * an icon.
 */
package com.zalrelix.skin;

import java.awt.Font;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * An image of a view, or one made by code (which the skin places once its FrameImage is
 * skin-bounded). The icon is centred.
 */
public class InstanceImage extends JLabel implements InstanceQuery
{
    /**
     * @param skin the skin of the image (the host's images are global, so it is not kept)
     * @param template its font, or null for the look and feel's
     * @param frame the element it stands for
     * @param insets empty space around the icon
     */
    public InstanceImage(Skin skin, Font template, FrameImage frame, Insets insets)
    {
        SkinWindow.attach(this, frame);
        setHorizontalAlignment(CENTER);
        if (template != null)
        {
            setFont(template);
        }
        if (insets != null)
        {
            setBorder(BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right));
        }
    }
}
