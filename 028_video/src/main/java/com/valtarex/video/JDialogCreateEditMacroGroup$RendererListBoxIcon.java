/*
 * Renders each KeyboardMacro in the dialog's two lists as a new opaque label showing the macro's
 * name, white on blue when selected and black on white otherwise. An icon is added only when the
 * dialog's session reports application 2, and which icon depends on whether the macro is global.
 * Any value that is not a KeyboardMacro renders as null. The four resource paths and log tags are
 * built once, when the class loads, by the two private helpers at the end.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

/**
 * Class handles which icons are shown when macros appear in the lists.
 */
public class JDialogCreateEditMacroGroup$RendererListBoxIcon extends JLabel implements ListCellRenderer {
    /**
     * Fixed positions: 0 and 1 are the icon resources for global and local macros, 2 and 3 are the
     * log tags used when each of those fails to load.
     */
    private static final String[] strings = {decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars(""))};

    /**
     * Kept only to reach the session, through the dialog's static accessor, each time a cell is
     * painted.
     */
    final JDialogCreateEditMacroGroup dialog;

    public JDialogCreateEditMacroGroup$RendererListBoxIcon(
            JDialogCreateEditMacroGroup group) {
        super();
        dialog = group;
        setOpaque(true);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        if (value instanceof KeyboardMacro) {
            KeyboardMacro kmTemp = (KeyboardMacro) value;
            ImageIcon icon = null;
            // For any other application value the icon stays null and the label shows the name
            // alone.
            if (2 == (JDialogCreateEditMacroGroup.getApplianceSession(dialog).getApplication()))
            {
                if (kmTemp.isGlobalMacro()) {
                    try {
                        // A missing resource makes getResource return null, and the ImageIcon
                        // constructor then throws NullPointerException; that is logged and the
                        // icon stays null.
                        icon = new ImageIcon(JDialogSessionOptions.class.getResource(strings[0]));
                    } catch (NullPointerException npe) {
                        Trace.logError(strings[3], npe.getMessage(), npe);
                    }
                } else {
                    try {
                        icon = new ImageIcon(JDialogSessionOptions.class.getResource(strings[1]));
                    } catch (NullPointerException npe) {
                        Trace.logError(strings[2], npe.getMessage(), npe);
                    }
                }
            }
            // A new label is built on every call and returned, so this renderer's own label
            // properties are not what gets painted.
            JLabel label = new JLabel(kmTemp.getName(), icon, SwingConstants.LEFT);
            label.setOpaque(true);
            label.setBackground(isSelected ? Color.blue : Color.white);
            label.setForeground(isSelected ? Color.white : Color.black);
            return label;
        }
        return null;
    }


    private static String decodeString(char[] chars)
    {
        // Changes the array in place, XORing each char with a key picked by index mod 5. For
        // example, index 7 gives 7 % 5 = 2, so key 0x3A.
        for (int index = 0, length = chars.length; length > index; index++) {
            chars[index] ^= switch (index % 5) {
                case 0: yield 0x6E;
                case 1: yield 0x6D;
                case 2: yield 0x3A;
                case 3: yield 0x07;
                default: yield 0x69;
            };
        }

        return new String(chars).intern();
    }

    /**
     * A one-char string has its only char XORed with 0x69 before decoding; longer strings pass
     * through as a plain char array.
     */
    private static char[] toXorChars(String string) {
        char[] encoded = string.toCharArray();
        if (encoded.length < 2) {
            encoded[0] ^= 0x69;
        }
        return encoded;
    }

}
