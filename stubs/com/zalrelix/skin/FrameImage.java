/*
 * Stand-in for the host's skin engine: an image element.
 */
package com.zalrelix.skin;

/**
 * An image element. Made by code (public constructor) it has no ids and bounds 0,0,0,0.
 */
public class FrameImage extends FrameComponent
{
    public FrameImage()
    {
    }

    FrameImage(String frameId, String localId, ComponentBounds bounds)
    {
        super(frameId, localId, bounds, true);
    }
}
