/*
 * Key listener for the unit popup menu that runs the explorer's file-delete action when the typed
 * character matches a mnemonic read from the resource bundle. The upper-case and lower-case forms
 * are computed once for each instance, so a typed key can match in either case.
 */
package com.valtarex.avworks.explorer;

import javax.swing.event.MenuKeyEvent;
import javax.swing.event.MenuKeyListener;

class JFrameExplorer$MenuKeyListenerUnitPopup
  implements MenuKeyListener
{
  final JFrameExplorer explorer;
  
  private static final String[] strings = { decode(""), decode("") };
  
  // Decodes an entry of the obfuscated string table.
  private static String decode(String text)
  {
    // Each character is XORed with a key chosen by its index modulo 5, and the result is interned.
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 124;
          break;
        case 1:
          key = 12;
          break;
        case 2:
          key = 100;
          break;
        case 3:
          key = 51;
          break;
        default:
          key = 19;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
  
  JFrameExplorer$MenuKeyListenerUnitPopup(final JFrameExplorer explorer)
  {
    this.explorer = explorer;
  }
  
  /**
   * Field initializers run after the static strings table is built, so these lookups can use it;
   * only the first character of each resource value is kept.
   */
  private char upperMnemonic = JFrameExplorer.resources.getString(strings[0]).toUpperCase().charAt(0);
  private char lowerMnemonic = JFrameExplorer.resources.getString(strings[1]).toLowerCase().charAt(0);
  
  @Override
  public void menuKeyTyped(MenuKeyEvent e)
  {
    // With controlFlag zero, the upper-case mnemonic is compared first and then the lower-case
    // one, and a match on either runs doActionFileDelete once.
    char ch = e.getKeyChar();
    char mnemonic = this.upperMnemonic;
    if (AbstractTableModelUnitList.controlFlag == 0) {
      if (ch == mnemonic) {
        explorer.doActionFileDelete();
        return;
      }
      ch = e.getKeyChar();
      mnemonic = this.lowerMnemonic;
    }
    if (ch == mnemonic) {
      explorer.doActionFileDelete();
    }
  }
  
  @Override
  public void menuKeyPressed(MenuKeyEvent e) {}
  
  @Override
  public void menuKeyReleased(MenuKeyEvent e) {}
}
