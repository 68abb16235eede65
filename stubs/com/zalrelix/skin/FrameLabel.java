/*
 * Stand-in for the host's skin engine: a label element, with the justification of its text.
 */
package com.zalrelix.skin;

/**
 * A label element; its justification decides how the label lines up its text.
 */
public class FrameLabel extends FrameComponent
{
    static final int LEFT = 0;
    static final int RIGHT = 1;
    static final int CENTER = 2;

    private int justification = LEFT;

    FrameLabel()
    {
    }

    FrameLabel(String frameId, String localId, ComponentBounds bounds)
    {
        super(frameId, localId, bounds, true);
    }

    /**
     * 0 left, 1 right, 2 centre.
     */
    public void setJustification(int justification)
    {
        this.justification = justification;
    }

    int getJustification()
    {
        return justification;
    }
}
