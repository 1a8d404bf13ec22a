/*
 * Asks the appliance session to auto-adjust the video. An IOException from the command goes to the
 * error trace, with two strings decoded at class load, and is not rethrown. The click therefore
 * ends normally, and this code shows the user no error.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

final class AutoAdjustAction implements ActionListener
{
    final PanelToolbarNormal panel;
    private static final String[] logMessages = { decode(unmask("")), decode(unmask("")) };
    
    AutoAdjustAction(final PanelToolbarNormal panel) {
        this.panel = panel;
    }
    
    public void actionPerformed(final ActionEvent actionEvent) {
        try {
            this.panel.m_applianceSession.cmdAutoAdjustVideo();
        }
        catch (IOException e) {
            // Entry 1 is the first argument and entry 0 the second, followed by the exception.
            Trace.logError(AutoAdjustAction.logMessages[1], AutoAdjustAction.logMessages[0], e);
        }
    }

    private static char[] unmask(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3b;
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
                    key = 86;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Indices 0, 5 and 10 share one key, 1, 6 and 11 the next, and so on; the array is
        // overwritten and the interned string returned.
        return new String(chars).intern();
    }
}
