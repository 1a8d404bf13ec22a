/*
 * Limits a Swing document to maxLength characters: insertions go through replace, which applies an
 * edit through the bypass only when AmpControllerAvr.mode is 0 and the resulting length fits, and
 * otherwise throws BadLocationException at the edit offset.
 */
package com.valtarex.avworks.nmm.avr;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

class JPanelNTPSettings$LimitedSizeFilter
  extends DocumentFilter
{
  int maxLength;
  
  final JPanelNTPSettings owner;
  
  private static final String messages = decode("");
  
  public JPanelNTPSettings$LimitedSizeFilter(JPanelNTPSettings settings, int maxLength) { owner = settings;
    this.maxLength = maxLength;
  }
  
  public void insertString(DocumentFilter.FilterBypass bypass, int offset, String text, AttributeSet attributes)
    throws BadLocationException
  {
    // An insertion is a replace of zero characters, so both paths share one length check.
    replace(bypass, offset, 0, text, attributes);
  }
  
  public void replace(DocumentFilter.FilterBypass bypass, int offset, int length, String text, AttributeSet attributes) throws BadLocationException
  {
    int mode = AmpControllerAvr.mode;
    
    // Length after the edit: a 10-character document with 3 characters selected and 5 typed gives
    // 10 - 3 + 5 = 12, which is accepted only if maxLength is at least 12.
    int newLength = bypass.getDocument().getLength() - length + text.length();
    if ((mode == 0) && (newLength <= maxLength))
    {
      bypass.replace(offset, length, text, attributes);
      return;
    }
    throw new BadLocationException(messages, offset);
  }
  
  // Strings are stored XOR-masked with a repeating five-value key.
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0: key = 123; break;
        case 1: key = 72; break;
        case 2: key = 34; break;
        case 3: key = 91; break;
        default: key = 33; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
