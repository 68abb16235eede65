/*
 * Stand-in for the maker's SAX helper library: the callback side of Parser.
 */
package com.zalrelix.sax;

import java.util.Arrays;

/**
 * Receives the text of each element a Parser reads. While characters runs, tokenPath tells where
 * that text sits.
 */
public abstract class SAXHandler
{
    private int[] path = new int[0];

    /**
     * The whole text of the element that just ended.
     */
    public abstract void characters(String value);

    /**
     * Whether the current element sits exactly at this path of tag indices, from the root down
     * (indices into the tags given to the Parser; -1 stands for a tag not in that list).
     */
    protected boolean tokenPath(int[] expected)
    {
        return Arrays.equals(path, expected);
    }

    void setPath(int[] path)
    {
        this.path = path;
    }
}
