package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

/**
 * Resets the low-level keyboard hook, then clears the viewer's hook flag.
 */
final class KeyboardHookRestoreRunnable implements Runnable {
    final KeyboardHookHelper owner;
    private static final String[] strings = {
         decodeXorString(toXorChars("")), 
         decodeXorString(toXorChars("")), 
         decodeXorString(toXorChars("")), 
         decodeXorString(toXorChars("")) 
    };
    // Single-character strings get an extra XOR on their only char
    private static char[] toXorChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2)
            ((char[])chars)[0] ^= 0x60;
        return chars;
    }
    
    // Reverses the string obfuscation with a repeating five-value XOR key
    private static String decodeXorString(char[] cs) {
        int length = cs.length;
        char[] chars = cs;
        for (int i = 0; (length = length) > i; i++) {
           ((char[])chars)[i] = (char)(chars[i] ^ (i % 5 == 0 ? 98 : i % 5 == 1 ? 73 : i % 5 == 2 ? 49 : i % 5 == 3 ? 96 : 96));
        }
        return new String(chars).intern();
    }
    
    KeyboardHookRestoreRunnable(KeyboardHookHelper helper) {
        this.owner = helper;
    }
    public void run()
    {
	Trace.logInfo(KeyboardHookRestoreRunnable.strings[0], KeyboardHookRestoreRunnable.strings[2]);
	JFrameViewer.getViewerPanel(owner.viewer).resetLowLevelKeyboardHook();
	Trace.logInfo(KeyboardHookRestoreRunnable.strings[1], KeyboardHookRestoreRunnable.strings[3]);
	JFrameViewer.setKeyboardHookActive(owner.viewer, false);
    }
}
