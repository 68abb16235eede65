/*
 * Stand-in for the host's skin engine: reads a view file (XML) into a Skin.
 */
package com.zalrelix.skin;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Loads one view file into a skin: &lt;string&gt;, &lt;integer&gt;, &lt;property&gt;,
 * &lt;constant&gt;, &lt;frame&gt; and &lt;menu&gt; elements under the root. Entries already in
 * the skin with the same id are replaced.
 */
public class SkinParser
{
    private final Skin skin;

    public SkinParser(Skin skin)
    {
        this.skin = skin;
    }

    public void parse(InputStream in) throws SkinException
    {
        SkinElement root;
        try
        {
            TreeBuilder builder = new TreeBuilder();
            SAXParserFactory.newInstance().newSAXParser().parse(in, builder);
            root = builder.root;
        }
        catch (ParserConfigurationException | SAXException | IOException e)
        {
            throw new SkinException("Cannot read view: " + e.getMessage());
        }
        for (SkinElement element : root.children)
        {
            add(element);
        }
    }

    private void add(SkinElement element)
    {
        String id = element.attribute("id");
        if (id == null)
        {
            System.err.println("Skin: <" + element.tag + "> without id ignored");
            return;
        }
        switch (element.tag)
        {
            case "string":
                skin.putString(id, element.text.toString());
                break;
            case "integer":
                try
                {
                    skin.putInteger(id, Integer.parseInt(element.attribute("value", "").trim()));
                }
                catch (NumberFormatException e)
                {
                    System.err.println("Skin: integer " + id + " is not a number");
                }
                break;
            case "property":
                skin.putProperty(id, element.attribute("value", ""));
                break;
            case "constant":
                skin.putConstant(id, element.attribute("value", ""));
                break;
            case "frame":
                skin.putFrame(id, element);
                break;
            case "menu":
                skin.putMenu(id, element);
                break;
            default:
                System.err.println("Skin: unknown element <" + element.tag + "> ignored");
        }
    }

    /**
     * Builds the element tree of the file.
     */
    private static class TreeBuilder extends DefaultHandler
    {
        private final Deque<SkinElement> open = new ArrayDeque<SkinElement>();
        private SkinElement root;

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
        {
            SkinElement element = new SkinElement(qName);
            for (int i = 0; i < attributes.getLength(); i++)
            {
                element.attributes.put(attributes.getQName(i), attributes.getValue(i));
            }
            if (open.isEmpty())
            {
                root = element;
            }
            else
            {
                open.peek().children.add(element);
            }
            open.push(element);
        }

        @Override
        public void characters(char[] ch, int start, int length)
        {
            if (!open.isEmpty())
            {
                open.peek().text.append(ch, start, length);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName)
        {
            open.pop();
        }
    }
}
