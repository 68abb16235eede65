/*
 * Stand-in for the host's skin engine: makes popup menus and their items from the views'
 * <menu> elements.
 */
package com.zalrelix.skin;

import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

/**
 * Popup menus in the skin's standard font, with items as the views' menus give them.
 */
public class SkinMenu
{
    private static final String MENU_FONT_TEMPLATE = "Service.Font.Standard";

    private final Skin skin;

    public SkinMenu(Skin skin)
    {
        this.skin = skin;
    }

    /**
     * Gives the popup the skin's menu font.
     */
    public void initializePopup(SkinPopupMenu popup)
    {
        Font font = skin.findTemplate(MENU_FONT_TEMPLATE);
        if (font != null)
        {
            popup.setFont(font);
        }
    }

    /**
     * A check-box item with the text its &lt;menuitem&gt; gives, in the menu's font; the caller
     * adds it to the menu. Null when no loaded menu has the item.
     *
     * @param fullId "MENU_ID.item id"
     * @param listener told when the item is chosen, or null
     * @param data not used by this stand-in
     * @param menu the menu the item is for, or null
     * @param flags not used by this stand-in
     */
    public InstanceMenuItem constructMenuItem(String fullId, ActionListener listener, Object data,
            JPopupMenu menu, int flags)
    {
        SkinElement menuElement = skin.menuOf(fullId);
        if (menuElement == null)
        {
            System.err.println("Skin: no menu for " + fullId);
            return null;
        }
        String menuId = menuElement.attribute("id");
        String itemId = fullId.substring(menuId.length() + 1);
        SkinElement item = menuElement.child("menuitem", itemId);
        if (item == null)
        {
            System.err.println("Skin: no menu item " + fullId);
            return null;
        }
        InstanceMenuItem menuItem = new InstanceMenuItem(
                new FrameComponent(menuId, itemId, new ComponentBounds("0", "0", "0", "0"), false));
        menuItem.setText(skin.resolveText(item.attribute("text")));
        if (menu != null && menu.getFont() != null)
        {
            menuItem.setFont(menu.getFont());
        }
        if (listener != null)
        {
            menuItem.addActionListener(listener);
        }
        return menuItem;
    }
}
