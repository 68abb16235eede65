/*
 * Stand-in for the host's skin engine: the bounds of a skinned component as expressions.
 */
package com.zalrelix.skin;

/**
 * x, y, width and height of a component as expressions the skin layout evaluates: integers,
 * Parent.Width, Parent.Height and tag{LocalId}.x|y|x2|y2|width|height, joined with + and -.
 * A width or height of "0" means the component's natural size, "-1" collapses it.
 */
public class ComponentBounds
{
    private String x;
    private String y;
    private String width;
    private String height;

    ComponentBounds(String x, String y, String width, String height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    ComponentBounds copy()
    {
        return new ComponentBounds(x, y, width, height);
    }

    public String getX()
    {
        return x;
    }

    public void setX(String x)
    {
        this.x = x;
    }

    public String getY()
    {
        return y;
    }

    public void setY(String y)
    {
        this.y = y;
    }

    public String getWidth()
    {
        return width;
    }

    public void setWidth(String width)
    {
        this.width = width;
    }

    public String getHeight()
    {
        return height;
    }

    public void setHeight(String height)
    {
        this.height = height;
    }
}
