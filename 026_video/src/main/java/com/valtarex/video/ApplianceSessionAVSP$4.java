/*
 * Writes one info entry through Trace.logInfo, then shows a JOptionPane message dialog owned by
 * the result of _access$1600 and waits until the user dismisses it.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Component;

import javax.swing.JOptionPane;

class ApplianceSessionAVSP$4 implements Runnable {

    private final ApplianceSessionAVSP session;

    ApplianceSessionAVSP$4(ApplianceSessionAVSP session) {
        this.session = session;
    }

    public void run() {
        Trace.logInfo(zkmToString(""),
                zkmToString(""));
        // The result of _access$1600 must be a Component or null; with null, JOptionPane falls
        // back to its default frame as owner.
        JOptionPane.showMessageDialog((Component)ApplianceSessionAVSP._access$1600(session),
                ApplianceSessionAVSP.O.getString(zkmToString("")));
    }

    // Decodes an XOR-encoded string literal.
    private static String zkmToString(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            // The keys repeat with period five; for example, character 6 takes the case 1 key, 50.
            switch (i % 5) {
            case 0:
                key = 122;
                break;
            case 1:
                key = 50;
                break;
            case 2:
                key = 117;
                break;
            case 3:
                key = 16;
                break;
            default:
                key = 46;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars);
    }
}
