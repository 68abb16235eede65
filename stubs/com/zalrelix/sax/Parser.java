/*
 * Stand-in for the maker's SAX helper library: reads an XML file with the JDK's SAX parser and
 * reports each element's text to a SAXHandler.
 */
package com.zalrelix.sax;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a file and hands the text of every element that has some (not only white space) to the
 * handler, with the element's path given as indices into the tag names.
 */
public class Parser
{
    private final SAXHandler handler;
    private final String[] tags;

    public Parser(SAXHandler handler, String[] tags)
    {
        this.handler = handler;
        this.tags = tags.clone();
    }

    /**
     * Parses the file; the encoding comes from the file itself (its byte order mark or
     * declaration).
     *
     * @throws java.io.FileNotFoundException when the file is missing
     */
    public void parse(File file) throws IOException, SAXException
    {
        try (InputStream in = new FileInputStream(file))
        {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.newSAXParser().parse(in, new Collector());
        }
        catch (ParserConfigurationException e)
        {
            throw new SAXException(e);
        }
    }

    private int indexOf(String tag)
    {
        for (int i = 0; i < tags.length; i++)
        {
            if (tags[i].equals(tag))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Keeps the open elements with the text gathered so far for each.
     */
    private class Collector extends DefaultHandler
    {
        private final List<Integer> path = new ArrayList<Integer>();
        private final List<StringBuilder> texts = new ArrayList<StringBuilder>();

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
        {
            path.add(indexOf(qName));
            texts.add(new StringBuilder());
        }

        @Override
        public void characters(char[] ch, int start, int length)
        {
            if (!texts.isEmpty())
            {
                texts.get(texts.size() - 1).append(ch, start, length);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName)
        {
            int last = path.size() - 1;
            String text = texts.remove(last).toString();
            if (!text.trim().isEmpty())
            {
                int[] current = new int[path.size()];
                for (int i = 0; i < current.length; i++)
                {
                    current[i] = path.get(i);
                }
                handler.setPath(current);
                handler.characters(text);
            }
            path.remove(last);
        }
    }
}
