package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.MenuSelectionManager;

/**
 * Inner class
 */
class JFrameThumbnail$1 extends WindowAdapter {
    /**
     * Field thumbnail
     */
    private final JFrameThumbnail thumbnail;

    /**
     * Constructor.
     *
     * @param jframethumbnail the owning thumbnail frame
     */
    JFrameThumbnail$1(JFrameThumbnail jframethumbnail) {
        super();
        thumbnail = jframethumbnail;
    }

    /**
     * Description copied from interface: WindowListener
     *
     * @param windowevent the window event
     */
    public void windowClosing(WindowEvent windowevent) {
        Trace.logInfo(decodeText(""),
                decodeText(""));
        thumbnail.this_windowClosing(windowevent);
    }

    /**
     * Description copied from interface: WindowListener
     *
     * @param windowevent the window event
     */
    public void windowClosed(WindowEvent windowevent) {
        Trace.logInfo(decodeText(""),
                decodeText(""));
    }

    /**
     * Description copied from interface: WindowListener
     *
     * @param windowevent the window event
     */
    public void windowActivated(WindowEvent windowevent) {
        Trace.logInfo(decodeText(""),
                decodeText(""));
        MenuSelectionManager.defaultManager().clearSelectedPath();
        thumbnail.this_windowActivated(windowevent);
    }

    /**
     * Description copied from interface: WindowListener
     *
     * @param windowevent the window event
     */
    public void windowDeactivated(WindowEvent windowevent) {
        thumbnail.menuManager.closeAllMenus();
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
                    key = 86;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
