package com.zalrelix.common.dialog.util;

/**
 * Reads the names out of a file name field: either quoted names separated by spaces, as in
 * "a.txt" "b.txt", or one plain name such as my file.txt.
 */
public class FileNameListParser {

    private final String text;

    private int position;

    public FileNameListParser(String text) {
        this.text = text;
    }

    /**
     * Returns the next name, or null when there is none left. Empty quotes are skipped; a quote
     * left open runs to the end of the text.
     */
    public String getNextFileName() {
        int length = text.length();
        // Text holding only whitespace, or nothing left to read, returns null.
        while (position < length) {
            if (Character.isWhitespace(text.charAt(position))) {
                position++;
            } else if (text.charAt(position) != '"') {
                // A plain name is the rest of the text.
                String name = text.substring(position).trim();
                // A plain name ends the parse, so whatever follows it, quotes included, becomes
                // part of it: a "b" gives one name.
                position = length;
                return name;
            } else {
                int end = text.indexOf('"', position + 1);
                if (end < 0) {
                    end = length;
                }
                String name = text.substring(position + 1, end);
                // Moves past the closing quote. For a quote left open this gives length + 1, which
                // still ends the loop.
                position = end + 1;
                if (name.length() > 0) {
                    return name;
                }
            }
        }
        return null;
    }
}
