package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

/**
 * Restores the local cursor type, aligns the mouse and rebuilds the toolbar.
 */
class JFrameFullScreen$4 implements Runnable {
    /**
     * Field frame
     */
    private final JFrameFullScreen frame;

    /**
     * Constructor.
     *
     * @param jframefullscreen the jframefullscreen
     */
    JFrameFullScreen$4(JFrameFullScreen jframefullscreen) {
        frame = jframefullscreen;
    }

    /**
     * Method run.
     */
    public void run() {
        ApplianceSessionInfo applianceSessionInfo = frame.session.getPersistentDataReference();
        frame.appliancePanel.setLocalCursorType(applianceSessionInfo.getLocalCursorType());
        try {
            frame.session.cmdMouseAlign();
        }
        catch (IOException exception) {
            Trace.logError(decodeText(""), exception.getMessage(), exception);
        }
        frame.toolbarPending = false;
        frame.initToolbar(frame.session);
        if (frame.toolbar != null) {
            frame.toolbar.repaint();
        }
        frame.appliancePanel.repaint();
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
                    key = 103;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
