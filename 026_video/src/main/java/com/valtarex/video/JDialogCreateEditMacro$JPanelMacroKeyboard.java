/*
 * Builds the dialog's keyboard panel from a properties object. Depending on its key, a recognised
 * property sets the language code, adds a key button, or creates the combo box that the dialog
 * stores. Children are placed absolutely, and keyStateChange passes key press state on to every
 * button created here.
 */
package com.valtarex.video;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

class JDialogCreateEditMacro$JPanelMacroKeyboard extends JPanel {
    /**
     * Stays empty unless a property key equals the language-code name, ignoring case; the value is
     * trimmed.
     */
    private String languageCode;
    /**
     * Keeps the created buttons so keyStateChange can reach them; they are also children of the
     * panel.
     */
    private Vector<Object> buttons;
    private final JDialogCreateEditMacro dialog;

    private JDialogCreateEditMacro$JPanelMacroKeyboard(final JDialogCreateEditMacro dialog, final Properties properties) throws ExceptionRequestFailed {
        super();
        this.dialog = dialog;
        this.languageCode = "";
        this.buttons = new Vector<Object>();
        // Properties enumerates in hash order, not file order, so children are added in no fixed
        // order and nothing here may depend on it.
        final Enumeration<?> e = properties.keys();
        while (e.hasMoreElements()) {
            final String key = (String)e.nextElement();
            final String value = properties.getProperty(key);
            if (key.compareToIgnoreCase(zkmToString("")) == 0) {
                this.languageCode = value.trim();
            }
            else if (key.startsWith(zkmToString(""))) {
                // Each matching property becomes one button, kept in buttons and added to the
                // panel.
                final JDialogCreateEditMacro$JButtonMacroKey button = new JDialogCreateEditMacro$JButtonMacroKey(dialog, value, null);
                this.buttons.add(button);
                this.add(button);
            }
            else if (key.startsWith(zkmToString(""))) {
                // The combo box is stored on the dialog and then read back through the accessor to
                // add it; a second matching property replaces the stored box while the earlier one
                // stays on the panel.
                JDialogCreateEditMacro._access$1102(dialog, new JDialogCreateEditMacro$JComboBoxSunKeys(dialog, value, null));
                this.add(JDialogCreateEditMacro._access$1100(this.dialog));
            }
        }
        // With no layout manager, each child appears only where its own bounds place it.
        this.setLayout(null);
        this.setVisible(true);
        // The panel's own size is fixed at 577 by 143 pixels.
        this.setBounds(0, 0, 577, 143);
        this.setBorder(new EtchedBorder());
        // Empties the caller's properties once every entry has been read, so that object holds
        // nothing afterwards.
        properties.clear();
    }

    /**
     * Passes the press state, key location and key code to each button's handler, in creation
     * order.
     */
    private void keyStateChange(final boolean pressed, final int location, final int keyCode) {
        for (int i = 0; i < this.buttons.size(); ++i) {
            JDialogCreateEditMacro$JButtonMacroKey._access$1300((JDialogCreateEditMacro$JButtonMacroKey)this.buttons.get(i), pressed, location, keyCode);
        }
    }

    // Gives the enclosing dialog access to keyStateChange
    static void _access$1900(final JDialogCreateEditMacro$JPanelMacroKeyboard keyboard, final boolean pressed, final int location, final int keyCode) {
        keyboard.keyStateChange(pressed, location, keyCode);
    }

    /**
     * The extra argument is ignored and only distinguishes this package-visible constructor from
     * the private one.
     */
    JDialogCreateEditMacro$JPanelMacroKeyboard(final JDialogCreateEditMacro dialog, final Properties properties, final JDialogCreateEditMacro$1 accessMarker) throws ExceptionRequestFailed {
        this(dialog, properties);
    }

    // Decodes a string XOR-encoded with a repeating five-value key
    private static String zkmToString(final String str) {
        // Same XOR scheme as the combo box helper, but with its own five-value key.
        final char[] cArr = str.toCharArray();
        for (int length = cArr.length, i = 0; i < length; ++i) {
            int key;
            switch (i % 5) {
                case 0: {
                    key = 82;
                    break;
                }
                case 1: {
                    key = 20;
                    break;
                }
                case 2: {
                    key = 52;
                    break;
                }
                case 3: {
                    key = 35;
                    break;
                }
                default: {
                    key = 4;
                    break;
                }
            }
            cArr[i] = (char)(cArr[i] ^ key);
        }
        return new String(cArr);
    }
}
