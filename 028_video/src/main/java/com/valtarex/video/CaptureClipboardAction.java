/*
 * Toolbar action that copies the appliance panel's image to the clipboard through a new GuiUtils
 * instance. It logs a trace message first, taken from a static string table that is built when the
 * class loads. The panel shows a wait cursor while the capture runs on the calling thread.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CaptureClipboardAction implements ActionListener {
    final PanelToolbarNormal toolbar;
    
    CaptureClipboardAction(PanelToolbarNormal toolbar) {
        this.toolbar = toolbar;
    }
    
    /**
     * Built once at class load. Each entry passes through toXorChars and then decodeXorString.
     */
    private static final String[] strings = {
         decodeXorString(toXorChars("")), 
         decodeXorString(toXorChars("")) 
    };
    // Single-character strings get an extra XOR on their only char
    private static char[] toXorChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) ((char[])chars)[0] ^= 0x3d;
        return chars;
    }
    
    // Reverses the string obfuscation with a repeating five-value XOR key
    private static String decodeXorString(char[] cs) {
        int length = cs.length;
        char[] chars = cs;
        // Each char is XORed with one of five keys chosen by i % 5, so positions 0, 5 and 10 share
        // the first key. The array is changed in place before the String is made.
        for (int i = 0; (length = length) > i; i++) {
           ((char[])chars)[i] = (char)(chars[i] ^ (i % 5 == 0 ? 78 : i % 5 == 1 ? 106 : i % 5 == 2 ? 73 : i % 5 == 3 ? 99 : 61));
        }
        return new String(chars).intern();
    }
    
    public void actionPerformed(ActionEvent actionevent)
{
    Trace.logInfo(CaptureClipboardAction.strings[0], CaptureClipboardAction.strings[1]);
    // Predefined cursor 3 is java.awt.Cursor.WAIT_CURSOR. It is set before captureToClipboard, so
    // it shows for the whole blocking capture.
    PanelToolbarNormal.getAppliancePanel(toolbar).setCursor(Cursor.getPredefinedCursor(3));
    (new GuiUtils()).captureToClipboard(PanelToolbarNormal.getAppliancePanel(toolbar));
    // Cursor 0 is DEFAULT_CURSOR, set once captureToClipboard has returned.
    PanelToolbarNormal.getAppliancePanel(toolbar).setCursor(Cursor.getPredefinedCursor(0));
}
}
