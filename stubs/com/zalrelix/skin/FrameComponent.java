/*
 * Stand-in for the host's skin engine: the view element a skinned component was made from.
 */
package com.zalrelix.skin;

/**
 * One element of a frame: its ids and bounds as the view gives them. Components made by code
 * have no ids and are left alone by the skin layout until marked skin-bounded.
 */
public class FrameComponent
{
    private final String frameId;
    private final String localId;
    private final ComponentBounds bounds;
    private boolean skinBounded;

    FrameComponent()
    {
        this(null, null, new ComponentBounds("0", "0", "0", "0"), false);
    }

    FrameComponent(String frameId, String localId, ComponentBounds bounds, boolean skinBounded)
    {
        this.frameId = frameId;
        this.localId = localId;
        this.bounds = bounds;
        this.skinBounded = skinBounded;
    }

    /**
     * Whether the skin layout places the component from its bounds expressions.
     */
    public void setSkinBounded(boolean skinBounded)
    {
        this.skinBounded = skinBounded;
    }

    boolean isSkinBounded()
    {
        return skinBounded;
    }

    String getFrameId()
    {
        return frameId;
    }

    /**
     * "FRAME.local", or null for a component made by code.
     */
    String getFullId()
    {
        return (frameId == null || localId == null) ? null : frameId + "." + localId;
    }

    ComponentBounds getBounds()
    {
        return bounds;
    }
}
