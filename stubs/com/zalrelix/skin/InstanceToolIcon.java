/*
 * Stand-in for the host's skin engine: a skinned tool button showing a host image (view element <toolicon>).
 */
package com.zalrelix.skin;

import javax.swing.JButton;

/**
 * A small button showing an image, for a tool bar row.
 */
public class InstanceToolIcon extends JButton implements InstanceQuery
{
    InstanceToolIcon(FrameComponent frame)
    {
        SkinWindow.attach(this, frame);
    }
}
