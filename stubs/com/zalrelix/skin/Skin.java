/*
 * Stand-in for the host's skin engine: the tables of the loaded views (strings, integers,
 * properties, constants, frames, menus) and the host's named images and font templates.
 */
package com.zalrelix.skin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

/**
 * Everything the loaded views define; each lookup answers null (or the given default) for an id
 * no view defines.
 */
public class Skin
{
    /**
     * The host's images; this stand-in has blank ones, 16 pixels for ".Small" names and 32
     * otherwise.
     */
    private static final List<String> IMAGE_NAMES = Arrays.asList(
            "Common.Error", "Common.Information", "Common.Warning", "Common.Question",
            "Common.Warning.Small",
            "Image.Generic.File.Small", "Image.Generic.File.Large",
            "Image.Generic.Folder.Small", "Image.Generic.Folder.Large");

    /**
     * The host's font templates; all are the look and feel's label font here.
     */
    private static final List<String> TEMPLATE_NAMES = Arrays.asList(
            "Default.Static", "Service.Font.Standard");

    private static final String FOCUS_COLOR_CONSTANT = "Style.Focus.Color";

    private static final Map<String, ImageIcon> IMAGES = new ConcurrentHashMap<String, ImageIcon>();

    private final Map<String, String> strings = new ConcurrentHashMap<String, String>();
    private final Map<String, Integer> integers = new ConcurrentHashMap<String, Integer>();
    private final Map<String, String> properties = new ConcurrentHashMap<String, String>();
    private final Map<String, String> constants = new ConcurrentHashMap<String, String>();
    private final Map<String, SkinElement> frames = new ConcurrentHashMap<String, SkinElement>();
    private final Map<String, SkinElement> menus = new ConcurrentHashMap<String, SkinElement>();

    /**
     * The string of an id, or null; unless quiet, a missing id is reported on stderr.
     */
    public String findStringTableEntry(String id, boolean quiet)
    {
        String value = (id == null) ? null : strings.get(id);
        if (value == null && !quiet)
        {
            System.err.println("Skin: no string " + id);
        }
        return value;
    }

    public int findIntegerTableEntry(String id, int absent)
    {
        Integer value = (id == null) ? null : integers.get(id);
        return (value == null) ? absent : value.intValue();
    }

    public String getProperty(String id)
    {
        return (id == null) ? null : properties.get(id);
    }

    public String findConstant(String id)
    {
        return (id == null) ? null : constants.get(id);
    }

    public boolean frameExists(String frameId)
    {
        return frameId != null && frames.containsKey(frameId);
    }

    /**
     * The host image of that name, or null for a name the host does not have.
     */
    public static ImageIcon findImage(String id)
    {
        if (id == null || !IMAGE_NAMES.contains(id))
        {
            return null;
        }
        return IMAGES.computeIfAbsent(id, name ->
        {
            int size = name.endsWith(".Small") ? 16 : 32;
            return new ImageIcon(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB));
        });
    }

    /**
     * The font of a host template, or null for an unknown template.
     */
    public Font findTemplate(String id)
    {
        return (id != null && TEMPLATE_NAMES.contains(id)) ? UIManager.getFont("Label.font") : null;
    }

    /**
     * Applies a state of a frame, "FRAME.Name=value", to the components of that frame in the
     * window: every &lt;set&gt; of the frame's matching &lt;state&gt; elements.
     */
    public void performStateAction(Component window, String action)
    {
        int equals = action.indexOf('=');
        int dot = (equals < 0) ? -1 : action.lastIndexOf('.', equals);
        SkinWindow content = SkinWindow.contentOf(window);
        if (dot < 0 || content == null)
        {
            System.err.println("Skin: cannot apply state " + action + " to " + window);
            return;
        }
        String frameId = action.substring(0, dot);
        String name = action.substring(dot + 1, equals);
        String value = action.substring(equals + 1);
        SkinElement frame = frames.get(frameId);
        if (frame == null)
        {
            System.err.println("Skin: no frame " + frameId);
            return;
        }
        for (SkinElement state : frame.children)
        {
            if (state.tag.equals("state") && name.equals(state.attribute("name"))
                    && value.equals(state.attribute("value")))
            {
                for (SkinElement set : state.children)
                {
                    apply(content, frameId, set);
                }
            }
        }
    }

    private void apply(SkinWindow content, String frameId, SkinElement set)
    {
        InstanceQuery query = content.findComponent(frameId + "." + set.attribute("id"));
        if (query == null)
        {
            System.err.println("Skin: state sets unknown component " + frameId + "." + set.attribute("id"));
            return;
        }
        String visible = set.attribute("visible");
        if (visible != null)
        {
            SkinWindow.placed(query).setVisible(Boolean.parseBoolean(visible));
        }
    }

    /**
     * The constant Style.Focus.Color of the views (as #RRGGBB), else the look and feel's.
     */
    public Color getFocusColor()
    {
        String value = constants.get(FOCUS_COLOR_CONSTANT);
        if (value != null)
        {
            try
            {
                return Color.decode(value.trim());
            }
            catch (NumberFormatException e)
            {
                System.err.println("Skin: " + FOCUS_COLOR_CONSTANT + " is not a colour: " + value);
            }
        }
        return UIManager.getColor("Tree.selectionBorderColor");
    }

    /**
     * A text attribute: "@KEY" stands for the string KEY (kept as written when there is none).
     */
    String resolveText(String value)
    {
        if (value != null && value.startsWith("@"))
        {
            String found = findStringTableEntry(value.substring(1), false);
            return (found == null) ? value : found;
        }
        return value;
    }

    /**
     * The width and height a frame gives, or null when it gives none.
     */
    Dimension frameSize(String frameId)
    {
        SkinElement frame = frames.get(frameId);
        if (frame == null || frame.attribute("width") == null || frame.attribute("height") == null)
        {
            return null;
        }
        try
        {
            return new Dimension(Integer.parseInt(frame.attribute("width").trim()),
                    Integer.parseInt(frame.attribute("height").trim()));
        }
        catch (NumberFormatException e)
        {
            System.err.println("Skin: frame " + frameId + " has a bad size");
            return null;
        }
    }

    SkinElement frame(String frameId)
    {
        return frames.get(frameId);
    }

    /**
     * The menu whose id starts the full id of one of its items ("MENU.item"), or null.
     */
    SkinElement menuOf(String itemFullId)
    {
        for (Map.Entry<String, SkinElement> entry : menus.entrySet())
        {
            if (itemFullId.startsWith(entry.getKey() + "."))
            {
                return entry.getValue();
            }
        }
        return null;
    }

    void putString(String id, String value)
    {
        strings.put(id, value);
    }

    void putInteger(String id, int value)
    {
        integers.put(id, value);
    }

    void putProperty(String id, String value)
    {
        properties.put(id, value);
    }

    void putConstant(String id, String value)
    {
        constants.put(id, value);
    }

    void putFrame(String id, SkinElement frame)
    {
        frames.put(id, frame);
    }

    void putMenu(String id, SkinElement menu)
    {
        menus.put(id, menu);
    }
}
