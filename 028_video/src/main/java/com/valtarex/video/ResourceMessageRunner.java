/*
 * Shows a message about an appliance session and leaves the session marked busy afterwards. run
 * looks up a key in ApplianceSessionAVSP.messages and fills the pattern with the session's title
 * through MessageFormat. It then clears the busy flag, calls Message.show and sets the flag again.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.dialogs.Message;

import java.text.MessageFormat;

final class ResourceMessageRunner implements Runnable {
    final ApplianceSessionAVSP session;
    /**
     * The lookup key is built once at class load by toXorChars followed by xorDecode.
     */
    private static final String resourceKey = xorDecode(toXorChars(""));


    ResourceMessageRunner(ApplianceSessionAVSP session) {
        this.session = session;
    }

    public void run() {
        Object[] msgArgs = {session.getTitle()};
        // MessageFormat replaces {0} with the title; for example the pattern "{0} ready" with the
        // title "Host1" gives "Host1 ready". Single quotes in the pattern act as escapes.
        String sMessage = MessageFormat.format(ApplianceSessionAVSP.messages.getString(resourceKey),
                msgArgs);

        // The flag ends true whatever it was on entry. If Message.show throws, the flag stays
        // false.
        ApplianceSessionAVSP.setBusy(session, false);
        Message.show(null, sMessage);

        // put busy state back up
        ApplianceSessionAVSP.setBusy(session, true);
    }
    
    private static char[] toXorChars(String source) {
        final char[] sourceChars = source.toCharArray();
        if (sourceChars.length < 2) {
            sourceChars[0] = (char) (sourceChars[0] ^ 0x74);
        }
        return sourceChars;
    }

    /**
     * XORs each char in place with 0x50, 0x63, 0x12, 0x0C or 0x74, chosen by index mod 5, and
     * returns the interned string.
     */
    private static String xorDecode(char[] sourceChars) {
        for (int i = 0, maxlen = sourceChars.length; i < maxlen; i++) {
            switch (i % 5) {
                case 0:
                    sourceChars[i] = (char) (sourceChars[i] ^ 0x50);
                    break;
                case 1:
                    sourceChars[i] = (char) (sourceChars[i] ^ 0x63);
                    break;
                case 2:
                    sourceChars[i] = (char) (sourceChars[i] ^ 0x12);
                    break;
                case 3:
                    sourceChars[i] = (char) (sourceChars[i] ^ 0x0C);
                    break;
                default:
                    sourceChars[i] = (char) (sourceChars[i] ^ 0x74);
                    break;
            }
        }
        return new String(sourceChars).intern();
    }
}
