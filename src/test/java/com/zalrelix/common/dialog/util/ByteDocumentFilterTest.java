/*
 * Checks that ByteDocumentFilter keeps a text field holding a decimal number from 0 to 255. This
 * holds whether text is typed at the caret, set whole with setText or inserted into the document
 * directly. Values that are too large become 255, leading zeros are dropped and non-digits are
 * refused.
 */
package com.zalrelix.common.dialog.util;

import static org.junit.Assert.assertEquals;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;

import org.junit.Test;

public class ByteDocumentFilterTest
{
    private final JTextField field = new JTextField();

    /**
     * JUnit runs each case on a new instance, so installing the filter here gives every case a
     * filtered field of its own.
     */
    public ByteDocumentFilterTest()
    {
        ((AbstractDocument) field.getDocument()).setDocumentFilter(new ByteDocumentFilter());
    }

    /** Types text at the end of the field, as the keyboard does. */
    private String type(String text)
    {
        // With the caret at the end, replaceSelection appends, as typing does.
        field.setCaretPosition(field.getText().length());
        field.replaceSelection(text);
        return field.getText();
    }

    @Test
    public void typedTextStaysADigitByte()
    {
        assertEquals("12", type("12"));
        assertEquals("digits only", "12", type("a"));
        assertEquals("127", type("7"));
        assertEquals("1279 is over 255", "255", type("9"));

        field.setText("300");
        assertEquals("255", field.getText());
        // "4x" is refused as a whole, leaving the previous 255.
        field.setText("4x");
        assertEquals("255", field.getText());
        field.selectAll();
        field.replaceSelection("3");
        assertEquals("a shorter replacement", "3", field.getText());

        field.setText("000");
        // "000" plus "7" is "0007", which comes out as 7.
        assertEquals("four digits are reset to the value", "7", type("7"));
        field.setText("0012");
        assertEquals("12", field.getText());
    }

    @Test
    public void insertedTextStaysADigitByte() throws Exception
    {
        Document document = field.getDocument();
        document.insertString(0, "25", null);
        document.insertString(1, "-", null);
        assertEquals("digits only", "25", field.getText());
        document.insertString(2, "6", null);
        assertEquals("255", field.getText());
        field.setText("010");
        // Inserting "0" in front of "010" gives "0010", which is stored as 10.
        document.insertString(0, "0", null);
        assertEquals("10", field.getText());
    }
}
