/*
 * Writes an info trace entry and then calls the panel's applyPersistentSettings. Both steps run in
 * order on the thread that delivers the action event. The two trace strings are decoded once, when
 * the class loads.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetPanelAction implements ActionListener
{
    final PanelToolbarNormal panel;
    private static final String[] logMessages = { decode(unmask("")), decode(unmask("")) };
    
    ResetPanelAction(final PanelToolbarNormal panel) {
        this.panel = panel;
    }
    
    public void actionPerformed(final ActionEvent actionEvent) {
        // The trace arguments are entry 1 first and entry 0 second, taken from the table decoded
        // at class load.
        Trace.logInfo(ResetPanelAction.logMessages[1], ResetPanelAction.logMessages[0]);
        PanelToolbarNormal.applyPersistentSettings(this.panel);
    }

    private static char[] unmask(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x64;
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
                    key = 120;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Indices 0 and 5 take the same key, as do 1 and 6, because the key depends only on index
        // mod 5; the result is interned.
        return new String(chars).intern();
    }
}
