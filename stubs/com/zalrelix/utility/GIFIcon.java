/*
 * Stand-in for the maker's animated GIF icon: an ImageIcon as far as the dialogs are concerned.
 */
package com.zalrelix.utility;

import javax.swing.ImageIcon;

/**
 * An icon read from a GIF (possibly animated).
 */
public class GIFIcon extends ImageIcon
{
}
