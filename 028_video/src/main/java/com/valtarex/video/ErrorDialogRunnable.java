/*
 * Logs a trace entry and then shows a message dialog with a localized resource string, placed over
 * the session's parent component; all of this happens when run() is called.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Component;

import javax.swing.JOptionPane;

final class ErrorDialogRunnable implements Runnable {
    /**
     * Session whose parent component positions the dialog; it is read only when run() executes.
     */
    final ApplianceSessionAVSP session;

    ErrorDialogRunnable(final ApplianceSessionAVSP session) {
        this.session = session;
    }

    @Override
    public void run() {
        Trace.logInfo(ErrorDialogRunnable.strings[2], ErrorDialogRunnable.strings[1]);
        // showMessageDialog is modal, so run() returns only after the user dismisses the dialog.
        JOptionPane.showMessageDialog((Component) ApplianceSessionAVSP.getParentComponent(this.session),
                ApplianceSessionAVSP.resources.getString(ErrorDialogRunnable.strings[0]));
    }

    private static final String[] strings = { decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")) };

    private static char[] toXorChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 'x');
        }
        return chars;
    }

    /**
     * XORs each character in place with a key that repeats every five positions, then interns the
     * result.
     */
    private static String decodeString(final char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            chars[i] ^= (char) switch (i % 5) {
                case 0 -> 47;
                case 1 -> 87;
                case 2 -> 71;
                case 3 -> 120;
                default -> 120;
            };
        }
        return new String(chars).intern();
    }
}
