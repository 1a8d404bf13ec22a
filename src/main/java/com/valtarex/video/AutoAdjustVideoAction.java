/*
 * Toolbar action that asks the session to auto-adjust the video through cmdAutoAdjustVideo. An
 * IOException from that call is caught and logged as an error with the exception attached, so the
 * click handler returns normally. The two log strings come from a table built when the class
 * loads.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

final class AutoAdjustVideoAction implements ActionListener {
    public void actionPerformed(ActionEvent event)
{
    try {
        toolbar.m_applianceSession.cmdAutoAdjustVideo();
    } catch (IOException e) {
        // Both the message parts and the exception go to Trace.logError, so the stack trace is
        // kept with the log entry.
        Trace.logError(strings[0], strings[1], e);
    }
}
    final PanelToolbarNormal toolbar;
    private static final String[] strings = {
         decodeXorString(toXorChars("")), 
         decodeXorString(toXorChars("")) 
    };
    
    // Single-character strings get an extra XOR on their only char
    private static char[] toXorChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) ((char[])chars)[0] ^= 0xe;
        return chars;
    }
    
    // Reverses the string obfuscation with a repeating five-value XOR key
    private static String decodeXorString(char[] cs) {
        int length = cs.length;
        char[] chars = cs;
        // Each char is XORed in place with the key at i % 5; the keys are 72, 72, 102, 119 and 14.
        // Indices 0 and 1 use the same value.
        for (int i = 0; (length = length) > i; i++) {
           ((char[])chars)[i] = (char)(chars[i] ^ (i % 5 == 0 ? 72 : i % 5 == 1 ? 72 : i % 5 == 2 ? 102 : i % 5 == 3 ? 119 : 14));
        }
        return new String(chars).intern();
    }
    
    AutoAdjustVideoAction(PanelToolbarNormal toolbar) {
        this.toolbar = toolbar;
    }
}
