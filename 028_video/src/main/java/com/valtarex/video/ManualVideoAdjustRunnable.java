/*
 * Helper thread body started by ManualVideoAdjustAction. It logs a trace message, then creates a
 * non-modal JDialogMessage with no owner, leaves it hidden and disposes of it immediately. The
 * owner field keeps the launching action, but run does not use it.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

final class ManualVideoAdjustRunnable implements Runnable {
    final ManualVideoAdjustAction owner;
    public void run() {
        // Logs strings[0] first and strings[1] second, in table order.
        Trace.logInfo(ManualVideoAdjustRunnable.strings[0], ManualVideoAdjustRunnable.strings[1]);
        JDialogMessage jdialogmessage = new JDialogMessage(null, false);
        jdialogmessage.setModal(false);
        jdialogmessage.setVisible(false);
        jdialogmessage.dispose();
    }
    private static final String[] strings = {
         decodeXorString(toXorChars("")), 
         decodeXorString(toXorChars("")) 
    };
    
    // Single-character strings get an extra XOR on their only char
    private static char[] toXorChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) ((char[])chars)[0] ^= 6;
        return chars;
    }
    
    // Reverses the string obfuscation with a repeating five-value XOR key
    private static String decodeXorString(char[] cs) {
        int length = cs.length;
        char[] chars = cs;
        // Each char is XORed with the key at i % 5, whose five values are 32, 104, 3, 38 and 6.
        // For example, index 6 uses 104.
        for (int i = 0; (length = length) > i; i++) {
           ((char[])chars)[i] = (char)(chars[i] ^ (i % 5 == 0 ? 32 : i % 5 == 1 ? 104 : i % 5 == 2 ? 3 : i % 5 == 3 ? 38 : 6));
        }
        return new String(chars).intern();
    }
    ManualVideoAdjustRunnable(ManualVideoAdjustAction owner) {
        this.owner = owner;
    }
}
