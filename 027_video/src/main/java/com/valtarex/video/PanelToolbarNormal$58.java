/*
 * Runnable that writes an info line through Trace and then builds a JDialogMessage with no parent
 * and tears it down again at once.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

class PanelToolbarNormal$58 implements Runnable {
    private final PanelToolbarNormal owner;

    PanelToolbarNormal$58(PanelToolbarNormal normal) {
        owner = normal;
    }

    public void run() {
        Trace.logInfo(zkmToString(""), zkmToString(""));
        // The dialog is never shown: it is set non-modal and hidden before dispose releases its
        // window resources.
        JDialogMessage message = new JDialogMessage(null, false);
        message.setModal(false);
        message.setVisible(false);
        message.dispose();
    }

    // Decodes an XOR-masked string constant.
    private static String zkmToString(String s) {
        // Keys cycle 59, 84, 49, 88, 58 by position modulo 5, so the character at index 6 is XORed
        // with 84.
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int index = 0; index < length; index++) {
            int index1 = index;
            char c = chars[index1];
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 59;
                    break;
                case 1:
                    mask = 84;
                    break;
                case 2:
                    mask = 49;
                    break;
                case 3:
                    mask = 88;
                    break;
                default:
                    mask = 58;
                    break;
            }
            chars[index1] = (char) (c ^ mask);
        }
        return new String(chars);
    }
}
