/*
 * Runnable started by the connected-users action: it writes one info trace entry from two stored
 * strings, then builds a non-modal message dialog with no owner, keeps it hidden and disposes it
 * at once. The strings are recovered once, when the class loads, by passing each stored literal
 * through unmask and then decode.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

final class ConnectedUsersMessageTask implements Runnable
{
    final ConnectedUsersAction2 action;
    private static final String[] logMessages = { decode(unmask("")), decode(unmask("")) };
    
    ConnectedUsersMessageTask(final ConnectedUsersAction2 action) {
        this.action = action;
    }
    
    public void run() {
        // Entry 1 is passed as the first argument and entry 0 as the second.
        Trace.logInfo(ConnectedUsersMessageTask.logMessages[1], ConnectedUsersMessageTask.logMessages[0]);
        final JDialogMessage jDialogMessage = new JDialogMessage(null, false);
        jDialogMessage.setModal(false);
        jDialogMessage.setVisible(false);
        // Disposing releases the dialog's native resources, since the dialog is never shown.
        jDialogMessage.dispose();
    }

    private static char[] unmask(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6f;
        }
        return chars;
    }

    // Stored strings are XOR-masked with a repeating five-value key.
    private static String decode(final char[] chars) {
        final int length = chars.length;
        for (int i = 0; i < length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 111;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // The array is changed in place, and interning makes equal decoded strings share one
        // instance.
        return new String(chars).intern();
    }
}
