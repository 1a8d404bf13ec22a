/*
 * Helper thread body started by ConnectedUsersAction. It logs a trace message, then creates a
 * non-modal JDialogMessage with no owner, keeps it hidden and disposes of it at once. The owner
 * field holds the launching action, but run never reads it.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

final class ConnectedUsersRunnable implements Runnable {
    public void run()
    {
        // The trace call passes strings[1] first and strings[0] second.
        Trace.logInfo(ConnectedUsersRunnable.strings[1], ConnectedUsersRunnable.strings[0]);
        JDialogMessage jdialogmessage = new JDialogMessage(null, false);
        jdialogmessage.setModal(false);
        jdialogmessage.setVisible(false);
        // dispose frees the dialog's native window resources, so the short-lived dialog leaves no
        // window behind.
        jdialogmessage.dispose();
    }

    final ConnectedUsersAction owner;
    private static final String[] strings = {
         decodeXorString(toXorChars("")), 
         decodeXorString(toXorChars("")) 
    };
    
    // Single-character strings get an extra XOR on their only char
    private static char[] toXorChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) ((char[])chars)[0] ^= 0x52;
        return chars;
    }
    
    // Reverses the string obfuscation with a repeating five-value XOR key
    private static String decodeXorString(char[] cs) {
        int length = cs.length;
        char[] chars = cs;
        // Position i is XORed with the key at i % 5. The key order is 43, 86, 43, 66, 82, so
        // positions 0 and 2 use the same value.
        for (int i = 0; (length = length) > i; i++) {
           ((char[])chars)[i] = (char)(chars[i] ^ (i % 5 == 0 ? 43 : i % 5 == 1 ? 86 : i % 5 == 2 ? 43 : i % 5 == 3 ? 66 : 82));
        }
        return new String(chars).intern();
    }
    
    ConnectedUsersRunnable(ConnectedUsersAction owner) {
        this.owner = owner;
    }
}
