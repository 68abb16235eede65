/*
 * Stand-in for the host's skin engine: what every skinned component answers.
 */
package com.zalrelix.skin;

import java.awt.Component;

import javax.swing.JComponent;

/**
 * A skinned component: its own bounds expressions, the Swing component and the view element it
 * was made from.
 */
public interface InstanceQuery
{
    /**
     * This component's bounds expressions (its own copy, free to change).
     */
    default ComponentBounds getComponentBounds()
    {
        return (ComponentBounds) ((JComponent) this).getClientProperty(ComponentBounds.class);
    }

    default Component getBaseComponent()
    {
        return (Component) this;
    }

    default FrameComponent getFrameComponent()
    {
        return (FrameComponent) ((JComponent) this).getClientProperty(FrameComponent.class);
    }
}
