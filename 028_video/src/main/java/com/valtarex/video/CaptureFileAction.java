/*
 * Toolbar action that saves the appliance panel's image to a file through a new GuiUtils instance.
 * It logs a trace message from a static string table that is built when the class loads. The panel
 * shows a wait cursor around the capture, which runs on the calling thread.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CaptureFileAction implements ActionListener {
    public void actionPerformed(ActionEvent actionevent)
{
    // The trace call takes strings[1] as its first argument and strings[0] as its second, the
    // reverse of the table order.
    Trace.logInfo(CaptureFileAction.strings[1], CaptureFileAction.strings[0]);
    // Cursor 3 is WAIT_CURSOR and cursor 0 on the line after the capture is DEFAULT_CURSOR, per
    // java.awt.Cursor.
    PanelToolbarNormal.getAppliancePanel(toolbar).setCursor(Cursor.getPredefinedCursor(3));
    (new GuiUtils()).captureToFile(PanelToolbarNormal.getAppliancePanel(toolbar));
    PanelToolbarNormal.getAppliancePanel(toolbar).setCursor(Cursor.getPredefinedCursor(0));
}
    
    private static final String[] strings = {
         decodeXorString(toXorChars("")), 
         decodeXorString(toXorChars("")) 
    };
    // Single-character strings get an extra XOR on their only char
    private static char[] toXorChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) ((char[])chars)[0] ^= 'J';
        return chars;
    }
    
    // Reverses the string obfuscation with a repeating five-value XOR key
    private static String decodeXorString(char[] cs) {
        int length = cs.length;
        char[] chars = cs;
        // The key cycles every five chars by i % 5. For example, index 7 uses the third key (11)
        // and index 9 uses the fifth (74).
        for (int i = 0; (length = length) > i; i++) {
           ((char[])chars)[i] = (char)(chars[i] ^ (i % 5 == 0 ? 51 : i % 5 == 1 ? 33 : i % 5 == 2 ? 11 : i % 5 == 3 ? 82 : 74));
        }
        return new String(chars).intern();
    }
    
    final PanelToolbarNormal toolbar;
    CaptureFileAction(PanelToolbarNormal panel) {
        this.toolbar = panel;
    }
}
