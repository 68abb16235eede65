package com.zalrelix.common.dialog.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JLabel;

import org.junit.Test;

public class StringUtilsTest
{
    @Test
    public void ensureLimitedWidthCutsWithEllipsisToFitTheWidth()
    {
        FontMetrics metrics = new JLabel().getFontMetrics(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        int charWidth = metrics.charWidth('x');
        String text = "abcdefghijklmnopqrst";
        assertEquals("", StringUtils.ensureLimitedWidth(null, metrics, 10));
        assertEquals("", StringUtils.ensureLimitedWidth("", metrics, 10));
        assertEquals(text, StringUtils.ensureLimitedWidth(text, metrics, 20 * charWidth));
        // Ten characters wide: the ellipsis takes three, seven of the text remain.
        assertEquals("abcdefg...", StringUtils.ensureLimitedWidth(text, metrics, 10 * charWidth));
        assertEquals("abcdef...", StringUtils.ensureLimitedWidth(text, metrics, 10 * charWidth - 1));
    }

    @Test
    public void mnemonicsAreUniqueIgnoringCase()
    {
        assertArrayEquals(new char[] { 'O', 'P', '\0', '\0', 'S' },
                StringUtils.getMnemonics(new String[] { "Open", "options", null, "oP", "Save" }));
        assertNull(StringUtils.getMnemonics(null));
    }

    @Test
    public void replaceFirstAndEndingsAndCharacterRuns()
    {
        assertEquals("a+b-c", StringUtils.replaceFirst("a-b-c", "-", "+"));
        assertEquals("Wait %s s", StringUtils.replaceFirst("Wait %time% s", "%time%", "%s"));
        assertEquals("abc", StringUtils.replaceFirst("abc", "x", "y"));

        assertTrue(StringUtils.isEndWith("photo.JPG", ".jpg", true));
        assertFalse(StringUtils.isEndWith("photo.JPG", ".jpg", false));
        assertFalse(StringUtils.isEndWith("a", "a.lnk", true));

        assertEquals("a/b/c", StringUtils.removeDublicated("a//b///c", '/'));
        assertEquals("/x/", StringUtils.removeDublicated("//x//", '/'));
        String plain = "abc";
        assertSame(plain, StringUtils.removeDublicated(plain, '/'));

        assertEquals("ab", StringUtils.removeCharRange("\u0001a\u0002b\u0003", 32, 126));
        assertEquals("", StringUtils.removeCharRange("\u0001", 32, 126));
        assertSame(plain, StringUtils.removeCharRange(plain, 32, 126));
    }
}
