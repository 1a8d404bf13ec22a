/*
 * Asks the appliance session to refresh the pane. If that command throws an IOException, the error
 * goes to the trace with two strings decoded once at class load and the exception itself. The
 * listener then returns normally without rethrowing.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

final class RefreshPaneAction implements ActionListener
{
    final PanelToolbarNormal panel;
    private static final String[] logMessages = { decode(unmask("")), decode(unmask("")) };
    
    RefreshPaneAction(final PanelToolbarNormal panel) {
        this.panel = panel;
    }
    
    public void actionPerformed(final ActionEvent actionEvent) {
        try {
            this.panel.m_applianceSession.cmdRefreshPane();
        }
        catch (IOException e) {
            // Here entry 0 is the first argument and entry 1 the second.
            Trace.logError(RefreshPaneAction.logMessages[0], RefreshPaneAction.logMessages[1], e);
        }
    }

    private static char[] unmask(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x61;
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
                    key = 71;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Each position's key depends only on its index mod 5, so positions 3 and 8 share a key;
        // the array is overwritten and the interned copy returned.
        return new String(chars).intern();
    }
}
