/*
 * Stand-in for the host's skin engine: one element of a loaded view file.
 */
package com.zalrelix.skin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A view element as read: tag, attributes, child elements and text.
 */
final class SkinElement
{
    final String tag;
    final Map<String, String> attributes = new LinkedHashMap<String, String>();
    final List<SkinElement> children = new ArrayList<SkinElement>();
    final StringBuilder text = new StringBuilder();

    SkinElement(String tag)
    {
        this.tag = tag;
    }

    String attribute(String name)
    {
        return attributes.get(name);
    }

    String attribute(String name, String absent)
    {
        String value = attributes.get(name);
        return value == null ? absent : value;
    }

    /**
     * The first child with this tag and id, or null.
     */
    SkinElement child(String childTag, String id)
    {
        for (SkinElement child : children)
        {
            if (child.tag.equals(childTag) && id.equals(child.attribute("id")))
            {
                return child;
            }
        }
        return null;
    }
}
