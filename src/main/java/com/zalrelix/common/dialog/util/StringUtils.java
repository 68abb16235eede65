package com.zalrelix.common.dialog.util;

import java.awt.FontMetrics;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.SwingUtilities;

/**
 * Static helper 
 *
 */
public class StringUtils {

    private static final String ELLIPSIS = "...";

    private StringUtils() {
    }

    /**
     * Adds ellipsis (...) in case given string's representation is wider than given
     * maximum width.
     * <p/>
     * Implementation takes into account specified font metrics but not always
     * provides fair results in case given string representation is close enough to
     * maximun width limit.
     *
     * @param    s            given string,
     * @param    metrics        font metrics to be used,
     * @param    maxWidth    maximum width allowed.
     *
     * @return    string that fits given width limitation.
     */
    public static final String ensureLimitedWidth(String s, FontMetrics metrics, int maxWidth) {
        // Null and empty input both yield an empty string, never null.
        if (s == null || s.equals("")) {
            return "";
        }

        int width = SwingUtilities.computeStringWidth(metrics, s);

        if (width > maxWidth) {
            // Restarts the count from the ellipsis width, then adds characters until the limit is
            // exceeded.
            width = SwingUtilities.computeStringWidth(metrics, ELLIPSIS);

            int pos;

            // Per-char widths ignore kerning, so the result can be slightly off near the limit.
            // Example: with maxWidth 50, ellipsis 9 and chars 10 wide, pos stops at 4 (9+50>50)
            // and "abcd..." is returned.
            for (pos = 0; pos < s.length(); pos++) {
                width += metrics.charWidth(s.charAt(pos));
                if (width > maxWidth) {
                    break;
                }
            }

            s = s.substring(0, pos) + ELLIPSIS;
        }

        return s;
    }

    /**
     * Replaces first metching occurance of the sub-string. 
     *
     * @param str source string
     * @param pattern sub-string to replace 
     * @param replace replacement string for sub-string
     *
     * @return modified string 
     */
    public static final String replaceFirst(String str, final String pattern, final String replace) {

        // first occurence of pattern string
        final int start = str.indexOf(pattern);

        // matching substring wasn't found
        if (start == -1) {
            return str;
        }

        // replace first substring occurance
        final StringBuffer buf = new StringBuffer(str.length() - pattern.length() + replace.length());
        // fill buffer up to first occurence point 
        for (int i = 0; i < start; i++) {
            buf.append(str.charAt(i));
        }

        // set replacement instead 
        buf.append(replace);
        // fill buffer from occurence point 
        for (int i = start + pattern.length(); i < str.length(); i++) {
            buf.append(str.charAt(i));
        }
        return buf.toString();
    }

    /**
     * Represents input strings symbolizing action names.
     *
     * Method returns array of mnemonic symbols unique for each action.
     *
     * @param s - array of action names,
     *
     * @return array of mnemonics related to given action names.
     */
    public static char[] getMnemonics(String[] s) {
        if (s == null) {
            return null;
        }

        // Null or fully used names leave the entry as '\0', meaning no mnemonic.
        char[] mnemonics = new char[s.length];
        Set<Character> usedChars = new TreeSet<Character>();
        for (int i = 0; i < s.length; i++) {
            if (s[i] == null) {
                continue;
            }
            // Upper-casing makes 'a' and 'A' count as one symbol; earlier names win, e.g.
            // {"Open","Options"} gives 'O' and 'P'.
            String text = s[i].toUpperCase();
            int j, length = text.length();
            for (j = 0; j < length; j++) {
                Character chr = new Character(text.charAt(j));
                if (!usedChars.contains(chr)) {
                    usedChars.add(chr);
                    mnemonics[i] = chr.charValue();
                    break;
                }
            }
        }

        return mnemonics;
    }

    public static boolean isEndWith(String source, String ending, boolean ignoreCase) {
        int end_length = ending.length();
        // If ending is longer than source, the start offset is negative and regionMatches returns
        // false.
        return source.regionMatches(ignoreCase, source.length() - end_length, ending, 0, end_length);
    }

    /**
     * Collapses each run of the given character into one, e.g. "a//b///c" with '/' becomes
     * "a/b/c".
     */
    public static String removeDublicated(final String source, char character) {
        final int length = source.length();
        // initial character search
        int start = 0;
        int finish = source.indexOf(character, start);

        // character to remove hasn't been found
        if (finish == -1) {
            return source;
        }

        final StringBuffer stringBuffer = new StringBuffer(source.length());

        while (finish < length) {
            // Copies up to and including the first character of the run; the inner loop then skips
            // the rest of the run.
            stringBuffer.append(source.substring(start, finish + 1));
            start = finish;
            while (++start < length) {
                if (character != source.charAt(start)) {
                    break;
                }
            }
            finish = source.indexOf(character, start);

            if (finish == -1) {
                // No further occurrence: finish = length ends the loop and the tail is appended
                // after it.
                finish = length;
            }
        }

        stringBuffer.append(source.substring(start, finish));
        return stringBuffer.toString();
    }

    /**
     * Keeps only characters whose code lies within [min, max] inclusive; all others are dropped.
     */
    public static final String removeCharRange(String s, int min, int max) {
        int lastIndex = 0;
        final int strSize = s.length();
        StringBuffer buf = null;
        for (int i = 0; i < strSize; i++) {
            char c = s.charAt(i);
            if (c < min || c > max) {
                if (null == buf) {
                    buf = new StringBuffer(s.length());
                }
                if (lastIndex < i) {
                    buf.append(s.substring(lastIndex, i));
                }
                lastIndex = i + 1;
            }
        }
        if (null != buf && lastIndex < strSize) {
            buf.append(s.substring(lastIndex, strSize));
        }
        // The original string is returned unchanged when nothing was removed, avoiding any copy.
        return null != buf ? buf.toString() : s;
    }
}
