/*
 * Stand-in for the maker's SAX helper library: escaping text for the XML files it reads back.
 */
package com.zalrelix.sax;

/**
 * XML helpers.
 */
public final class Utility
{
    private Utility()
    {
    }

    /**
     * The text with the five XML special characters written as entities, so a parser gives the
     * same text back; null gives "".
     */
    public static String xmlEncode(String text)
    {
        if (text == null)
        {
            return "";
        }
        StringBuilder out = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
                case '&':
                    out.append("&amp;");
                    break;
                case '<':
                    out.append("&lt;");
                    break;
                case '>':
                    out.append("&gt;");
                    break;
                case '"':
                    out.append("&quot;");
                    break;
                case '\'':
                    out.append("&apos;");
                    break;
                default:
                    out.append(c);
            }
        }
        return out.toString();
    }
}
