/*
 * Sends a mouse align command through the appliance session. An IOException goes to the error
 * trace under a tag decoded once at class load, together with the exception's own message. The
 * exception is not passed on, so the click ends normally.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

final class MouseAlignAction implements ActionListener
{
    final PanelToolbarNormal panel;
    private static final String logTag = decode(unmask(""));

    MouseAlignAction(final PanelToolbarNormal panel) {
        this.panel = panel;
    }

    public void actionPerformed(final ActionEvent actionEvent) {
        try {
            this.panel.m_applianceSession.cmdMouseAlign();
        }
        catch (IOException ex) {
            // The exception's message is passed as given and may be null.
            Trace.logError(MouseAlignAction.logTag, ex.getMessage(), ex);
        }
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
                    key = 43;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 111;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Index i uses key number i mod 5, so index 7 uses the same key as index 2; the array is
        // changed in place before the interned string is made.
        return new String(chars).intern();
    }
}
