/*
 * Text field that focus traversal reaches only while it is editable. It switches its background
 * between two UIManager colors as the editable state changes, and shows the start of any text set
 * on it.
 */
package com.valtarex.lib.gui.components;

import javax.swing.JTextField;
import javax.swing.UIManager;

public class JTextFieldValtarex extends JTextField {
  /**
   * UIManager color keys: index 0 for the editable background, index 1 for the read-only one.
   */
  private final static String[] editableColors = { decode(""), decode("") };

  public boolean isFocusTraversable() {
    return isEditable();
  }

  public void setEditable(boolean editable) {
    if (!JTableValtarex.checkCalls) {
      super.setEditable(editable);
      if (editable) {
        setBackground(UIManager.getColor(editableColors[0]));
        return;
      }
    }
    setBackground(UIManager.getColor(editableColors[1]));
  }

  public void setText(String text) {
    super.setText(text);
    // Moves the caret to the start, so long text shows its beginning rather than its end.
    setCaretPosition(0);
  }

  // Decodes an encoded UIManager key with a repeating five-value XOR key.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 25;
          break;
        case 1:
          key = 45;
          break;
        case 2:
          key = 55;
          break;
        case 3:
          key = 113;
          break;
        default:
          key = 1;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
