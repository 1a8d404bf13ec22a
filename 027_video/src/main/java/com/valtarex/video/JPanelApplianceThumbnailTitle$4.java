/*
 * Handles keys typed while the thumbnail title's popup menu is open, acting as keyboard shortcuts
 * for its entries. Escape only closes the menu; three letter keys each hide the menu and then
 * start an interactive session, toggle scanning, or open credential setting on the title. Each
 * letter is matched case-insensitively against the first character of a string looked up in the
 * title's shared strings. The menu is hidden through the popup's own setVisible, which also
 * detaches this adapter from the components it listens on.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;

class JPanelApplianceThumbnailTitle$4 extends KeyAdapter {

    private final JPanelApplianceThumbnailTitle title;

    private final JPanelApplianceThumbnailTitle$JPopupMenuKeyListener listener;

    /**
     * Menu item whose enabled state gates the scan-toggle shortcut.
     */
    private final JCheckBoxMenuItem item;

    JPanelApplianceThumbnailTitle$4(
        JPanelApplianceThumbnailTitle title,
        JPanelApplianceThumbnailTitle$JPopupMenuKeyListener listener,
        JCheckBoxMenuItem item) {
        this.title = title;
        this.listener = listener;
        this.item = item;
    }

    public void keyTyped(KeyEvent e) {
        Trace.logInfo(
            decode(""),
            decode("") + e.getKeyChar());
        // Comparing the typed char with the Escape key code works because that key code equals the
        // Escape character's code.
        if (e.getKeyChar() == KeyEvent.VK_ESCAPE) {
            listener.setVisible(false);
            e.consume();
            title.requestFocus();
            return;
        }
        else if (String
            .valueOf(e.getKeyChar()).toUpperCase().charAt(0) == JPanelApplianceThumbnailTitle.strings
            .getString(decode("")).charAt(0)) {
            // The typed char is upper-cased before the compare, so both cases of the letter match.
            listener.setVisible(false);
            // The action handler is called directly, with null in place of an action event.
            this.title.jMenuItemInteractiveSession_actionPerformed(null);
            e.consume();
        }
        else if (String
            .valueOf(e.getKeyChar()).toUpperCase().charAt(0) == JPanelApplianceThumbnailTitle.strings
            .getString(decode("")).charAt(0)) {
            // When the scan item is disabled, the key is neither consumed nor acted on, and the
            // menu stays open.
            if (!item.isEnabled()) {
                return;
            }
            // Flips the title's current scan setting rather than setting a fixed value.
            this.title
                .setScanEnabled(!this.title.isScanEnabled());
            listener.setVisible(false);
            e.consume();
            this.title.requestFocus();
        }
        else if (String
            .valueOf(e.getKeyChar()).toUpperCase().charAt(0) == JPanelApplianceThumbnailTitle.strings
            .getString(decode("")).charAt(0)) {
            listener.setVisible(false);
            e.consume();
            // Credentials are handled before focus returns to the title.
            this.title.jMenuItemSetCredentials_actionPerformed(null);
            this.title.requestFocus();
        }
    }

    /**
     * Decodes a string obfuscated with a repeating five-value XOR key.
     * 
     * @param optionString the encoded string
     * @return the decoded string
     */
    private static String decode(final String optionString) {
        // Each character is XORed with one of five constants chosen by its position modulo 5, so
        // positions 0, 5 and 10 share a constant. Results go back into the same array, and an
        // empty input gives an empty string.
        int ndx = 0;
        int index;
        char[] array = optionString.toCharArray();
        for (char c : array) {
            index = ndx;
            switch ((ndx++) % 5) {
                case 0:
                    c ^= 49;
                    break;
                case 1:
                    c ^= 45;
                    break;
                case 2:
                    c ^= 37;
                    break;
                case 3:
                    c ^= 92;
                    break;
                default:
                    c ^= 5;
                    break;
            }
            array[index] = c;
        }
        return new String(array);
    }

}
