/*
 * Stand-in for the host's skin engine: a window whose content is a skin window.
 */
package com.zalrelix.skin;

/**
 * A skinned top-level window.
 */
public interface SkinFrame
{
    SkinWindow getSkinContentPane();

    Skin getSkin();
}
