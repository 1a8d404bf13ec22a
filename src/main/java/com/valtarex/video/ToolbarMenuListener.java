/*
 * Menu listener whose only effect is a trace log each time the toolbar menu is selected; cancel
 * and deselect events do nothing. The toolbar field is stored but never read. The two log strings
 * come from a table built at class load.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

final class ToolbarMenuListener implements MenuListener {
    final PanelToolbarNormal toolbar;
    private static final String[] strings = { 
         decodeXorString(toXorChars("")), 
         decodeXorString(toXorChars("")) 
    };
    public void menuCanceled(MenuEvent e) {} 
    public void menuDeselected(MenuEvent e) {} 
    public void menuSelected(MenuEvent e)
    {
        // The trace call passes strings[1] first and strings[0] second.
        Trace.logInfo(ToolbarMenuListener.strings[1], ToolbarMenuListener.strings[0]);
    }
    
    // Single-character strings get an extra XOR on their only char
    private static char[] toXorChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) ((char[])chars)[0] ^= 0x6b;
        return chars;
    }
    
    // Reverses the string obfuscation with a repeating five-value XOR key
    private static String decodeXorString(char[] cs) {
        int length = cs.length;
        char[] chars = cs;
        // Position i is XORed with the key at i % 5, which cycles through 82, 116, 29, 37 and 107.
        // For example, index 8 uses 37.
        for (int i = 0; (length = length) > i; i++) {
           ((char[])chars)[i] = (char)(chars[i] ^ (i % 5 == 0 ? 82 : i % 5 == 1 ? 116 : i % 5 == 2 ? 29 : i % 5 == 3 ? 37 : 107));
        }
        return new String(chars).intern();
    }
    
    ToolbarMenuListener(PanelToolbarNormal toolbar) {
        this.toolbar = toolbar;
    }
}
