/*
 * Renders the session options table header by reusing this single JLabel for every column. Column
 * 0 gets the text for headerStrings[0], centered. Every other column gets headerStrings[1]. Both
 * texts are looked up in JDialogSessionOptions.res, and each column gets a raised bevel border.
 */
package com.valtarex.video;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class JDialogSessionOptions$MyTableHeaderRenderer
  extends JLabel implements TableCellRenderer
{
  final JDialogSessionOptions sessionOptions;
  private static final String[] headerStrings;
  
  static
  {
    String[] strings = new String[2];
    strings[0] = decodeString(toXorChars(""));
    strings[1] = decodeString(toXorChars(""));
    headerStrings = strings;
  }
  
  public JDialogSessionOptions$MyTableHeaderRenderer(JDialogSessionOptions this$0) {
    sessionOptions = this$0;
  }
  
  public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column)
  {
    if (column == 0)
    {
      setText(JDialogSessionOptions.res.getString(headerStrings[0]));
      // The constant 0 is SwingConstants.CENTER. Because this label is shared and the alignment is
      // never reset, headers painted after column 0 also stay centered.
      setHorizontalAlignment(0);
      setBorder(BorderFactory.createRaisedBevelBorder());
      // When ApplianceSession.flag is nonzero, column 0 falls through and is given the second
      // header text instead.
      if (ApplianceSession.flag == 0) {
        return this;
      }
    }
    
    setText(JDialogSessionOptions.res.getString(headerStrings[1]));
    setBorder(BorderFactory.createRaisedBevelBorder());
    return this;
  }
  
  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) chars[0] ^= 0x4A;
    return chars;
  }
  
  // XOR-decodes an obfuscated string with a repeating five-value key
  private static String decodeString(char[] chars)
  {
    int length = chars.length;
    for (int i = 0; i < length; i++) {
      int k;
      switch (i % 5)
      {
      case 0: 
        k = 77;
        break;
      case 1: 
        k = 44;
        break;
      case 2: 
        k = 53;
        break;
      case 3: 
        k = 57;
        break;
      default: 
        k = 74;
      }
      
      chars[i] = ((char)(chars[i] ^ k));
    }
    return new String(chars).intern();
  }
}
