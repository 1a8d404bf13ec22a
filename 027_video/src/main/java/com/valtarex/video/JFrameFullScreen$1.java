package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;

/**
 * Forwards focus changes of the full screen frame to the appliance session.
 */
class JFrameFullScreen$1 implements FocusListener {
    /**
     * Field frame
     */
    private final JFrameFullScreen frame;

    /**
     * Constructor.
     *
     * @param jframefullscreen the jframefullscreen
     */
    JFrameFullScreen$1(JFrameFullScreen jframefullscreen) {
        frame = jframefullscreen;
    }

    /**
     * Method focusGained.
     *
     * @param feFocusGained the <code>focusevent</code>.
     */
    public void focusGained(FocusEvent feFocusGained) {
        ApplianceSession applianceSession = frame.session;
        if (applianceSession == null) {
            return;
        }
        try {
            frame.session.cmdFocusControl(true);
        }
        catch (IOException exception) {
            Trace.logError(decodeText(""), exception.getMessage(), exception);
        }
    }

    /**
     * Method focusLost.
     *
     * @param feFocusLost the <code>focusevent</code>.
     */
    public void focusLost(FocusEvent feFocusLost) {
        ApplianceSession applianceSession = frame.session;
        if (applianceSession == null) {
            return;
        }
        try {
            frame.session.cmdFocusControl(false);
        }
        catch (IOException exception) {
            Trace.logError(decodeText(""), exception.getMessage(), exception);
        }
    }

    /**
     * Decodes an obfuscated string with a five character XOR key.
     *
     * @param text the encoded text
     * @return the decoded text
     */
    private static String decodeText(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
