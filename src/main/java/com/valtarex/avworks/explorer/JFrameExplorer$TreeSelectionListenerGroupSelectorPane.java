/*
 * Keeps the unit list in step with the tree: on every tree selection change it logs a message and
 * asks the outer frame to refresh its unit list. The static block fills the two log strings before
 * any event arrives.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class JFrameExplorer$TreeSelectionListenerGroupSelectorPane
  implements TreeSelectionListener
{
  final JFrameExplorer explorer;
  private static final String[] strings;
  
  private JFrameExplorer$TreeSelectionListenerGroupSelectorPane(JFrameExplorer explorer)
  {
    this.explorer = explorer;
  }
  
  JFrameExplorer$TreeSelectionListenerGroupSelectorPane(JFrameExplorer explorer, JFrameExplorer$JTableUnitList o)
  {
    this(explorer);
  }
  
  @Override
  public void valueChanged(TreeSelectionEvent event)
  {
    Trace.logInfo(strings[0], strings[1]);
    // Runs for each selection event, including selections the program makes itself, and ignores
    // which path was chosen.
    explorer.updateUnitList();
  }
  
  static
  {
    // Characters are XORed with five position-keyed values, interned and stored at index 0 and
    // then index 1, where case 0 ends the loop.
    String[] decoded = new String[2];int i = 0;String str = "";int j = -1;
    decode:
    for (;;)
    {
      char[] chars = str.toCharArray();
      for (int k = 0; chars.length > k; k++) {
        int key;
        switch (k % 5)
        {
        case 0: 
          key = 108;
          break;
        case 1: 
          key = 42;
          break;
        case 2: 
          key = 103;
          break;
        case 3: 
          key = 48;
          break;
        default: 
          key = 23;
        }
        chars[k] = ((char)(chars[k] ^ key));
      }
      str = new String(chars).intern();
      switch (j)
      {
      default: 
        decoded[i] = str;i = 1;str = "";j = 0;
        break;
      case 0: 
        decoded[i] = str;
        break decode;
      }
    }
    strings = decoded;
  }
}
