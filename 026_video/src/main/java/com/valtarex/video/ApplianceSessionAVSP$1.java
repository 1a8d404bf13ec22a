/*
 * Builds a notice from the session title with MessageFormat and shows it through Message.show,
 * calling ApplianceSessionAVSP._access$2602 with false before the notice and with true after it
 * returns.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.dialogs.Message;

import java.text.MessageFormat;

class ApplianceSessionAVSP$1 implements Runnable {

    private final ApplianceSessionAVSP session;

    ApplianceSessionAVSP$1(ApplianceSessionAVSP session) {
        this.session = session;
    }

    public void run() {
        Object args[] = new Object[1];
        args[0] = session.getTitle();
        String message = MessageFormat.format(ApplianceSessionAVSP.O.getString(zkmToString("")), args);
        ApplianceSessionAVSP._access$2602(session, false);
        Message.show(null, message);
        // This call runs only after Message.show returns, so the false setting lasts exactly as
        // long as the notice call.
        ApplianceSessionAVSP._access$2602(session, true);
    }

    // Decodes an XOR-encoded string literal.
    private static String zkmToString(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            // The key repeats every five characters and is picked by i % 5. For example, index 7
            // uses the case 2 key, 49, and XOR with the same key twice restores a character.
            switch (i % 5) {
            case 0:
                key = 5;
                break;
            case 1:
                key = 71;
                break;
            case 2:
                key = 49;
                break;
            case 3:
                key = 65;
                break;
            default:
                key = 78;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars);
    }
}
