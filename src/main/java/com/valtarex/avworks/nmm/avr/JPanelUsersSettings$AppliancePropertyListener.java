/*
 * Rebuilds the users settings panel when a watched appliance property changes. In mode 0, events
 * are ignored while the panel's state is 101. Otherwise the property name is compared, ignoring
 * case, with three strings from the table in turn, and any match calls setupPanelMode. A failed
 * rebuild is reported through the controller's exception dialog instead of propagating to the code
 * that fired the event. The string table is filled once in the static initializer.
 */
package com.valtarex.avworks.nmm.avr;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class JPanelUsersSettings$AppliancePropertyListener
implements PropertyChangeListener {
    final JPanelUsersSettings panel;
    private static final String[] STRINGS;

    JPanelUsersSettings$AppliancePropertyListener(JPanelUsersSettings jPanelUsersSettings) {
        this.panel = jPanelUsersSettings;
    }

    @Override
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        int mode = AmpControllerAvr.mode;
        int matched = JPanelUsersSettings.getCurrentStatus(this.panel);
        if (mode == 0) {
            if (matched == 101) {
                return;
            }
            // The checks run in the order STRINGS[3], STRINGS[1], STRINGS[0]. Each later check
            // runs only while nothing has matched, so matched ends as 1 or 0.
            matched = propertyChangeEvent.getPropertyName().equalsIgnoreCase(STRINGS[3]) ? 1 : 0;
        }
        if (mode == 0 && matched == 0) {
            matched = propertyChangeEvent.getPropertyName().equalsIgnoreCase(STRINGS[1]) ? 1 : 0;
        }
        if (mode == 0 && matched == 0) {
            matched = propertyChangeEvent.getPropertyName().equalsIgnoreCase(STRINGS[0]) ? 1 : 0;
        }
        // A name that matches none of the three strings leaves the panel untouched.
        if (matched == 0) return;
        // Rebuilds the panel when one of the watched properties changes.
        try {
            this.panel.setupPanelMode();
        } catch (Exception exception) {
            this.panel.getController().showException(null, STRINGS[2], null, exception);
        }
    }

    // Decodes the string table.
    static {
        // target always refers to strings. index moves through 0, 1, 2, 3 as step goes from -1 to
        // 2, and the loop breaks after case 2 writes slot 3.
        String[] strings = new String[4];
        String[] target = strings;
        int index = 0;
        String encoded = "";
        int step = -1;
        do {
            int current = step;
            char[] chars = encoded.toCharArray();
            // Each character is XORed with a key chosen by its position modulo 5, so positions 0,
            // 5 and 10 share a key.
            for (int i = 0; i < chars.length; ++i) {
                int key;
                switch (i % 5) {
                    case 0: {
                        key = 76;
                        break;
                    }
                    case 1: {
                        key = 22;
                        break;
                    }
                    case 2: {
                        key = 58;
                        break;
                    }
                    case 3: {
                        key = 31;
                        break;
                    }
                    default: {
                        key = 27;
                        break;
                    }
                }
                chars[i] = (char)(chars[i] ^ key);
            }
            // intern makes equal strings share one instance, although the comparisons above use
            // equalsIgnoreCase rather than identity.
            String decoded = new String(chars).intern();
            switch (current) {
                case 0: {
                    target[index] = decoded;
                    target = strings;
                    index = 2;
                    encoded = "";
                    step = 1;
                    continue;
                }
                case 1: {
                    target[index] = decoded;
                    target = strings;
                    index = 3;
                    encoded = "";
                    step = 2;
                    continue;
                }
                case 2: {
                    target[index] = decoded;
                    break;
                }
                default: {
                    target[index] = decoded;
                    target = strings;
                    index = 1;
                    encoded = "";
                    step = 0;
                    continue;
                }
            }
            break;
        } while (true);
        // STRINGS is assigned only after all four slots are filled.
        STRINGS = strings;
    }
}
