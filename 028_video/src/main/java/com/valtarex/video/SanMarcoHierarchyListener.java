/*
 * On each hierarchy change of the component it watches, writes a trace entry and asks the SanMarco
 * options dialog's OK button for default focus. The two trace strings are stored masked and are
 * rebuilt once, at class load, by running each literal through toMaskedChars and then
 * unmaskString.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

final class SanMarcoHierarchyListener
  implements HierarchyListener
{
  final JDialogSessionOptionsSanMarco dialog;
  /**
   * Built once when the class loads; hierarchyChanged passes entry 1 and then entry 0 to
   * Trace.logInfo.
   */
  private static final String[] encryptedStrings = { unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")) };
  
  SanMarcoHierarchyListener(JDialogSessionOptionsSanMarco dialog)
  {
    this.dialog = dialog;
  }
  
  public void hierarchyChanged(HierarchyEvent e)
  {
    Trace.logInfo(encryptedStrings[1], encryptedStrings[0]);
    dialog.jButtonOK.requestDefaultFocus();
  }
  
  private static char[] toMaskedChars(String str)
  {
    char[] charArray = str.toCharArray();
    
    if (charArray.length < 2) {
      charArray[0] = ((char)(charArray[0] ^ 0x13));
    }
    return charArray;
  }
  
  // XOR each character with a repeating five-value key
  private static String unmaskString(char[] chars)
  {
    int n = chars.length;
    for (int i = 0; i < n; i++)
    {
      char c = chars[i];
      int key;
      // The key depends only on position; for example, index 7 gives 7 % 5 = 2 and so key 36.
      // Applying the same XOR twice restores the input.
      switch (i % 5)
      {
      case 0: 
        key = 39;
        break;
      case 1: 
        key = 7;
        break;
      case 2: 
        key = 36;
        break;
      case 3: 
        key = 107;
        break;
      default: 
        key = 19;
        break;
      }
      chars[i] = (char)(c ^ key);
    }
    // The result is interned so that equal results share one String instance.
    return new String(chars).intern();
  }
}
