/*
 * Logs one info entry with Trace.logInfo and then opens a blocking JOptionPane message dialog
 * whose owner is the object returned by _access$1600.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Component;

import javax.swing.JOptionPane;

class ApplianceSessionAVSP$5 implements Runnable {

    private final ApplianceSessionAVSP session;

    ApplianceSessionAVSP$5(ApplianceSessionAVSP session) {
        this.session = session;
    }

    public void run() {
        Trace.logInfo(zkmToString(""),
                zkmToString(""));
        // The cast needs _access$1600 to return a Component or null; null makes JOptionPane use
        // its default frame as the owner.
        JOptionPane.showMessageDialog((Component)ApplianceSessionAVSP._access$1600(session),
                ApplianceSessionAVSP.O.getString(zkmToString("")));
    }

    // Decodes an XOR-encoded string literal.
    private static String zkmToString(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            // The key index is i % 5; for example, character 8 falls in case 3 and is XORed with
            // 34.
            switch (i % 5) {
            case 0:
                key = 21;
                break;
            case 1:
                key = 125;
                break;
            case 2:
                key = 29;
                break;
            case 3:
                key = 34;
                break;
            default:
                key = 91;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars);
    }
}
