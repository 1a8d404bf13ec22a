/*
 * Runnable started by the manual video adjust action on Linux or Solaris when the dialog
 * workaround is on. It writes one info trace entry and then creates a non-modal, ownerless message
 * dialog that is kept hidden and disposed straight away. Its two strings are decoded once, at
 * class load, through unmask and decode.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

final class ManualVideoAdjustMessageTask implements Runnable
{
    final ManualVideoAdjustAction2 action;
    private static final String[] logMessages = { decode(unmask("")), decode(unmask("")) };
    
    ManualVideoAdjustMessageTask(final ManualVideoAdjustAction2 action) {
        this.action = action;
    }
    
    public void run() {
        // Unlike the connected-users task, entry 0 goes first here and entry 1 second.
        Trace.logInfo(ManualVideoAdjustMessageTask.logMessages[0], ManualVideoAdjustMessageTask.logMessages[1]);
        final JDialogMessage jDialogMessage = new JDialogMessage(null, false);
        jDialogMessage.setModal(false);
        jDialogMessage.setVisible(false);
        jDialogMessage.dispose();
    }

    private static char[] unmask(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7b;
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
                    key = 1;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // The input array is overwritten, and the interned result lets equal strings share one
        // instance.
        return new String(chars).intern();
    }
}
