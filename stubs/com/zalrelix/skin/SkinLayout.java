/*
 * Stand-in for the host's skin engine: one layout pass over a skin window, evaluating each
 * component's bounds expressions.
 */
package com.zalrelix.skin;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.IntSupplier;

/**
 * Places the skin-bounded components of a window, parents before children and referenced
 * components before those referring to them. Expressions: integers, Parent.Width,
 * Parent.Height and tag{LocalId}.x|y|x2|y2|width|height (a component of the same frame), joined
 * with + and -. A width or height of "0" is the natural size (for a label's height, the height its
 * text needs at its width); "-1" is 0.
 */
final class SkinLayout
{
    private final SkinWindow window;
    /** FALSE while a component is being placed, TRUE once placed. */
    private final Map<Component, Boolean> placed = new IdentityHashMap<Component, Boolean>();

    SkinLayout(SkinWindow window)
    {
        this.window = window;
    }

    void layout()
    {
        layoutTree(window);
    }

    private void layoutTree(Container container)
    {
        if (container != window && container.getLayout() != null)
        {
            container.doLayout();
        }
        for (Component child : container.getComponents())
        {
            InstanceQuery query = SkinWindow.queryOf(child);
            if (query != null && query.getFrameComponent().isSkinBounded())
            {
                place(child, query);
            }
            boolean wrapper = query != null && query != child;
            if (child instanceof Container && !wrapper)
            {
                layoutTree((Container) child);
            }
        }
    }

    /**
     * Sets the bounds of a component from its expressions, once per pass.
     */
    private Rectangle place(Component component, InstanceQuery query)
    {
        if (placed.containsKey(component))
        {
            return component.getBounds();
        }
        placed.put(component, Boolean.FALSE);
        Container parent = component.getParent();
        InstanceQuery parentQuery = (parent == null) ? null : SkinWindow.queryOf(parent);
        if (parentQuery != null && parentQuery.getFrameComponent().isSkinBounded()
                && SkinWindow.placed(parentQuery) == parent)
        {
            place(parent, parentQuery);
        }
        ComponentBounds bounds = query.getComponentBounds();
        int x = evaluate(bounds.getX(), query, parent);
        int y = evaluate(bounds.getY(), query, parent);
        int width = size(bounds.getWidth(), () -> component.getPreferredSize().width, query, parent);
        int height = size(bounds.getHeight(), () -> (component instanceof InstanceLabel)
                ? ((InstanceLabel) component).heightForWidth(width)
                : component.getPreferredSize().height, query, parent);
        component.setBounds(x, y, Math.max(0, width), Math.max(0, height));
        placed.put(component, Boolean.TRUE);
        return component.getBounds();
    }

    /**
     * A width or height: "-1" is 0, "0" the natural size, anything else an expression.
     */
    private int size(String expression, IntSupplier natural, InstanceQuery query, Container parent)
    {
        String text = trim(expression);
        if (text.equals("-1"))
        {
            return 0;
        }
        return text.equals("0") ? natural.getAsInt() : evaluate(text, query, parent);
    }

    /**
     * The value of an expression: its terms added or subtracted.
     */
    private int evaluate(String expression, InstanceQuery query, Container parent)
    {
        String text = trim(expression);
        int total = 0;
        int sign = 1;
        int depth = 0;
        StringBuilder term = new StringBuilder();
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (c == '{')
            {
                depth++;
            }
            else if (c == '}')
            {
                depth--;
            }
            if ((c == '+' || c == '-') && depth == 0)
            {
                if (term.toString().trim().isEmpty())
                {
                    sign = (c == '-') ? -sign : sign;
                }
                else
                {
                    total += sign * term(term.toString().trim(), query, parent);
                    term.setLength(0);
                    sign = (c == '-') ? -1 : 1;
                }
                continue;
            }
            term.append(c);
        }
        if (!term.toString().trim().isEmpty())
        {
            total += sign * term(term.toString().trim(), query, parent);
        }
        return total;
    }

    private int term(String term, InstanceQuery query, Container parent)
    {
        if (term.equals("Parent.Width"))
        {
            return (parent == null) ? 0 : parent.getWidth();
        }
        if (term.equals("Parent.Height"))
        {
            return (parent == null) ? 0 : parent.getHeight();
        }
        if (term.startsWith("tag{"))
        {
            return tag(term, query);
        }
        try
        {
            return Integer.parseInt(term);
        }
        catch (NumberFormatException e)
        {
            warn("Skin: cannot read \"" + term + "\" in the bounds of " + query.getFrameComponent().getFullId());
            return 0;
        }
    }

    /**
     * tag{LocalId}.property: a coordinate of another component of the same frame, placed first.
     */
    private int tag(String term, InstanceQuery query)
    {
        int close = term.indexOf('}');
        String frameId = query.getFrameComponent().getFrameId();
        if (close < 0 || !term.startsWith("}.", close) || frameId == null)
        {
            warn("Skin: cannot read \"" + term + "\" in the bounds of " + query.getFrameComponent().getFullId());
            return 0;
        }
        String fullId = frameId + "." + term.substring(4, close).trim();
        String property = term.substring(close + 2).trim();
        InstanceQuery other = window.findComponent(fullId);
        if (other == null)
        {
            warn("Skin: bounds of " + query.getFrameComponent().getFullId() + " refer to missing " + fullId);
            return 0;
        }
        Component component = SkinWindow.placed(other);
        Rectangle r = other.getFrameComponent().isSkinBounded() ? place(component, other) : component.getBounds();
        switch (property)
        {
            case "x":
                return r.x;
            case "y":
                return r.y;
            case "x2":
                return r.x + r.width;
            case "y2":
                return r.y + r.height;
            case "width":
                return r.width;
            case "height":
                return r.height;
            default:
                warn("Skin: unknown property \"" + property + "\" in the bounds of "
                        + query.getFrameComponent().getFullId());
                return 0;
        }
    }

    private static String trim(String expression)
    {
        return (expression == null) ? "" : expression.trim();
    }

    private static void warn(String message)
    {
        System.err.println(message);
    }
}
