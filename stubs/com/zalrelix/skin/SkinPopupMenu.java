/*
 * Stand-in for the host's skin engine: a popup menu the skin prepares.
 */
package com.zalrelix.skin;

import javax.swing.JPopupMenu;

/**
 * A popup menu for skin menu items.
 */
public class SkinPopupMenu extends JPopupMenu
{
}
