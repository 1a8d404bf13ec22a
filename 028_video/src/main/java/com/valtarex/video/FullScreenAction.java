/*
 * Writes one info trace entry and then toggles full-screen mode on the appliance window. The
 * toggle runs in FullScreenTask on a new thread, so actionPerformed returns without waiting for
 * it. The two trace strings are decoded once, at class load.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FullScreenAction implements ActionListener
{
    final PanelToolbarNormal panel;
    private static final String[] logMessages = { decode(unmask("")), decode(unmask("")) };
    
    FullScreenAction(final PanelToolbarNormal panel) {
        this.panel = panel;
    }
    
    public void actionPerformed(final ActionEvent actionEvent) {
        Trace.logInfo(FullScreenAction.logMessages[1], FullScreenAction.logMessages[0]);
        // The task reaches the appliance window through this action's panel field, which is set in
        // the constructor before any thread can start.
        new Thread(new FullScreenTask(this)).start();
    }

    private static char[] unmask(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x77;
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
                    key = 21;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 119;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Indices 0 and 5 use the same key, as do 1 and 6; the array is overwritten and the
        // interned string returned.
        return new String(chars).intern();
    }
}
