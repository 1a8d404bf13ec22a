/*
 * Read-only text area set up to look like a label: transparent, word-wrapped, using a font looked
 * up in UIManager, and never taking focus by click or traversal.
 */
package com.valtarex.lib.gui.components;

import java.awt.Font;

import javax.swing.JTextArea;
import javax.swing.UIManager;

public class JWrappingLabel extends JTextArea {
  private final static String fontKey = decode("");

  public JWrappingLabel() {
    this("");
  }

  public JWrappingLabel(String text) {
    super(text);
    // The font is read once, here, from the UIManager entry named by fontKey.
    setFont((Font) UIManager.get(fontKey));
    setOpaque(false);
    setRequestFocusEnabled(false);
    setEditable(false);
    setLineWrap(true);
    // With wrap style word, lines break between words rather than mid-word at the area's width.
    setWrapStyleWord(true);
  }

  public boolean isFocusTraversable() {
    return false;
  }

  // Decodes an encoded UIManager key with a repeating five-value XOR key.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 15;
          break;
        case 1:
          key = 116;
          break;
        case 2:
          key = 90;
          break;
        case 3:
          key = 4;
          break;
        default:
          key = 119;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
