package com.zalrelix.common.dialog.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

/**
 * Document filter that limits input to byte values (0 to 255).
 */
public class ByteDocumentFilter extends DocumentFilter {
  // True, if we are currently replacing some text.
  private boolean replacing = false;

  /**
   * Reads the whole text before removing; the text read is discarded, so the call only fails early
   * with BadLocationException.
   */
  @Override
  public void remove(FilterBypass fb, int offset, int length) throws BadLocationException
  {
    Document doc = fb.getDocument();
    // Reads the whole text before removing.
    doc.getText(0, doc.getLength());
    // perform the operation
    super.remove(fb, offset, length);
  }
  
  @Override
  public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
      throws BadLocationException
  {
    // Text with any non-digit is dropped silently; null and empty pass and reach the removal
    // branch below.
    if (isDigits(text))
    {
      int newLength = text == null ? 0 : text.length();
      // An empty replacement is treated as a plain removal of the selected range.
      if (newLength == 0)
      {
        // text is blank, so call remove
        remove(fb, offset, length);
      }
      else if (newLength < length)
      {
        // replacement is shorter than the replaced text, just replace it
        replaceRaw(fb, offset, length, text, attrs);
      }
      else {
        // any number over 255 can't be stored in one byte, and more than
        // 3 digits are not allowed either.
        // Build the resulting text first and check it.
        Document doc = fb.getDocument();
        // Builds the text as it would look after the edit, so the limit is checked on the whole
        // number, not on the typed piece.
        StringBuffer sb = new StringBuffer(doc.getText(0, doc.getLength()));
        sb.replace(offset, (offset + length), text);
        try {
          // Parsing an over-long digit string can overflow int and throw NumberFormatException;
          // the edit is then discarded.
          int newValue = Integer.parseInt(sb.toString());
          // bNewOverLimit represents if the new number already exceeds the
          // limit. If so, we'll replace the text 
          boolean bNewOverLimit = false;
          // Clamps to 255, e.g. typing "9" after "30" gives 309, which becomes "255".
          if (newValue > 255)
          {
            newValue = 255;
            bNewOverLimit = true;

          }

          // also check for leading zeros that might exceed our field
          if (sb.length() > 3) bNewOverLimit = true;

          // Over the limit the whole field is rewritten; a four-digit text such as "0012" is reset
          // to its value, "12".
          if (bNewOverLimit)
          {
            replaceRaw(fb, 0, doc.getLength(), String.valueOf(newValue), attrs);
          }
          else
          {
            // number is not over the limit, proceed with replace
            replaceRaw(fb, offset, length, text, attrs);
          }

        } catch (NumberFormatException nfe)
        {
          // Text cannot be parsed as an int.
					nfe.printStackTrace();
        }
      }
    }
  }

  @Override
  public void insertString(FilterBypass fb, int offset, String text, AttributeSet attrs)
      throws BadLocationException
  {
    // Non-digit input is dropped without any feedback.
    if (isDigits(text))
    {
      if ((text == null) || (text.length() == 0))
      {
        // text is blank, normal super code will be handled.
        super.insertString(fb, offset, text, attrs);
      }
      else
      {
        Document doc = fb.getDocument();
        StringBuffer sb = new StringBuffer(doc.getText(0, doc.getLength()));
        sb.insert(offset, text);
        try {
          // The same check as in replace: "25" plus "6" at the end gives 256, so the field shows
          // "255".
          int newValue = Integer.parseInt(sb.toString());
          // bNewOverLimit represents if the new number already exceeds the
          // limit. If so, the whole value is replaced by the clamped value.
          boolean bNewOverLimit = false;
          if (newValue > 255)
          {
            newValue = 255;
            bNewOverLimit = true;

          }

          // also check for leading zeros that might exceed our field
          if (sb.length() > 3) bNewOverLimit = true;

          if (bNewOverLimit)
          {
            replaceRaw(fb, 0, doc.getLength(), String.valueOf(newValue), attrs);
          }
          else
          {
            // Within limits the typed text is inserted unchanged, keeping the caret position.
            super.insertString(fb, offset, text, attrs);
          }
        } catch (NumberFormatException nfe)
        {
          // Text cannot be parsed as an int.
					nfe.printStackTrace();
        }
      }
    }
  }

  /**
   * Check if a string is full of numbers.
   */
  private boolean isDigits(String str) {
    // A null string counts as all digits; an empty one does too, since the loop never runs.
    boolean allDigits = true;

    // A null or empty string is just fine
    if (str == null) return allDigits;

    for (int i = 0; i < str.length(); i++)
    {
      if (!Character.isDigit(str.charAt(i)))
      {
        allDigits = false;
        break;
      }
    }

    return allDigits;
  }

  /**
   * Replaces without checks.
   */
  private void replaceRaw(FilterBypass fb, int offset, int length, String text,
      AttributeSet attrs) throws BadLocationException {
    // The flag is true only while the bypass replace runs; it is not reset if that replace throws.
    this.replacing = true;
    super.replace(fb, offset, length, text, attrs);
    this.replacing = false;
  }

  /**
   * Check if we are currently inside a "replace" call.
   * @return True, if currently replacing text.
   */
  public boolean isReplacing() {
    return replacing;
  }

}
