/*
 * Turns each click on an on-screen macro keyboard button into a KeyStroke, which is handed to
 * _access$1700 along with the object _access$1500 returns for the bound button. The clicked
 * button's kind picks the branch. Toggling kinds flip the bound button's flags between 0 and a
 * kind-specific value, report the change through _access$1900, and either recolor the button from
 * UIManager or reset its colors to null. Their strokes carry first argument 0 when set and 1 when
 * cleared. Other kinds record a type 2 stroke whose text comes from the button's label fields, and
 * kind 10 records the entry selected in _access$1100's list.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.UIManager;

class JDialogCreateEditMacro$12 implements ActionListener {
    /**
     * The button this listener was built for. Its flags field holds the toggle state that most
     * branches read and write.
     */
    private final JDialogCreateEditMacro$JButtonMacroKey macroKey;

    JDialogCreateEditMacro$12(JDialogCreateEditMacro$JButtonMacroKey macroKey) {
        this.macroKey = macroKey;
    }

    /**
     * Handles one click; every path records at most one stroke or returns early without recording.
     */
    public void actionPerformed(ActionEvent event) {
        // Kind, usbCode and label fields are always read from the event source, while toggle state
        // is read from macroKey, except in case 0, which reads source.flags; the cast throws
        // ClassCastException if this listener is attached to another component type.
        JDialogCreateEditMacro$JButtonMacroKey source = (JDialogCreateEditMacro$JButtonMacroKey) event.getSource();

        // Runs before the switch, so _access$1602 receives true on every click, including kinds
        // that reach default and record nothing.
        JDialogCreateEditMacro._access$1602(JDialogCreateEditMacro$JButtonMacroKey._access$1500(this.macroKey), true);
        KeyStroke stroke;
        // The kind of the pressed key decides whether it is recorded as a plain stroke or as a latched modifier.
        switch (source.kind) {
            // Kind 0 records a type 2 stroke without touching any toggle state. The label used
            // depends on the source's own flags value, and flags values other than 0, 1, 2, 4, 8,
            // 16 and 9 record nothing.
            case 0:
                // With flags 0 the tooltip wins when it is non-empty; otherwise the plain label is
                // used, so a stroke is always recorded.
                if (source.flags == 0) {
                    if (source.tooltip.length() > 0) {
                        stroke = new KeyStroke(2, source.usbCode, source.tooltip);
                    } else {
                        stroke = new KeyStroke(2, source.usbCode, source.label);
                    }
                    JDialogCreateEditMacro._access$1700(JDialogCreateEditMacro$JButtonMacroKey._access$1500(this.macroKey), stroke);
                    break;
                }
                // For flags 1 or 2 only altLabel is used, and when it is empty no stroke is
                // recorded at all.
                if (source.flags == 1 || source.flags == 2) {
                    if (source.altLabel.length() > 0) {
                        if (source.caption.length() > 0) {
                            stroke = new KeyStroke(2, source.usbCode, source.altLabel);
                        } else {
                            stroke = new KeyStroke(2, source.usbCode, source.altLabel);
                        }
                        JDialogCreateEditMacro._access$1700(JDialogCreateEditMacro$JButtonMacroKey._access$1500(this.macroKey), stroke);
                    }
                    break;
                }
                // Flags 4 prefers longLabel, then shortLabel, but only when shortLabel is
                // non-empty. For example, shortLabel "x" with an empty longLabel records "x",
                // while an empty shortLabel falls through to the altLabel rule used for flags 1
                // and 2.
                if (source.flags == 4) {
                    if (source.shortLabel.length() > 0) {
                        if (source.longLabel.length() > 0) {
                            stroke = new KeyStroke(2, source.usbCode, source.longLabel);
                        } else {
                            stroke = new KeyStroke(2, source.usbCode, source.shortLabel);
                        }
                        JDialogCreateEditMacro._access$1700(JDialogCreateEditMacro$JButtonMacroKey._access$1500(this.macroKey), stroke);
                        break;
                    }
                    if (source.altLabel.length() > 0) {
                        if (source.caption.length() > 0) {
                            stroke = new KeyStroke(2, source.usbCode, source.altLabel);
                        } else {
                            stroke = new KeyStroke(2, source.usbCode, source.altLabel);
                        }
                        JDialogCreateEditMacro._access$1700(JDialogCreateEditMacro$JButtonMacroKey._access$1500(this.macroKey), stroke);
                    }
                    break;
                }
                // Flags 8, 16 and 9 each use a single label field and record nothing when that
                // field is empty.
                if (source.flags == 8) {
                    if (source.hoverLabel.length() > 0) {
                        stroke = new KeyStroke(2, source.usbCode, source.hoverLabel);
                        JDialogCreateEditMacro._access$1700(JDialogCreateEditMacro$JButtonMacroKey._access$1500(this.macroKey), stroke);
                    }
                    break;
                }
                if (source.flags == 16) {
                    if (source.releaseLabel.length() > 0) {
                        stroke = new KeyStroke(2, source.usbCode, source.releaseLabel);
                        JDialogCreateEditMacro._access$1700(JDialogCreateEditMacro$JButtonMacroKey._access$1500(this.macroKey), stroke);
                    }
                    break;
                }
                if (source.flags != 9)
                    break;
                if (source.defaultLabel.length() > 0) {
                    stroke = new KeyStroke(2, source.usbCode, source.defaultLabel);
                    JDialogCreateEditMacro._access$1700(JDialogCreateEditMacro$JButtonMacroKey._access$1500(this.macroKey), stroke);
                }
                break;

            // Kinds 1 and 2 toggle. A click while macroKey.flags is 0 latches and stores the kind
            // itself as the flag; a click while flags is non-zero unlatches and resets flags to 0.
            case 1:
            case 2:
                // The panel receives true with the pair (1,1) or (2,2) matching the kind, and the
                // same pair with false when unlatching.
                if (this.macroKey.flags == 0) {
                    if (source.kind == 1) {
                        JDialogCreateEditMacro$JPanelMacroKeyboard._access$1900(JDialogCreateEditMacro._access$1800(JDialogCreateEditMacro$JButtonMacroKey._access$1500(this.macroKey)), true, 1, 1);
                    } else {
                        JDialogCreateEditMacro$JPanelMacroKeyboard._access$1900(JDialogCreateEditMacro._access$1800(JDialogCreateEditMacro$JButtonMacroKey._access$1500(this.macroKey)), true, 2, 2);
                    }

                    // The latch stroke carries type 0, and the tooltip is preferred over the
                    // label, the same choice every toggling branch makes.
                    if (source.tooltip.length() > 0) {
                        stroke = new KeyStroke(0, source.usbCode, source.tooltip);
                    } else {
                        stroke = new KeyStroke(0, source.usbCode, source.label);
                    }
                    JDialogCreateEditMacro._access$1700(JDialogCreateEditMacro$JButtonMacroKey._access$1500(this.macroKey), stroke);
                    // Colors come from the UIManager look-and-feel defaults and stay on the button
                    // until a later click resets them to null.
                    this.macroKey.setBackground(UIManager.getColor(unscrambleString("")));
                    this.macroKey.setForeground(UIManager.getColor(unscrambleString("")));

                    if (source.kind == 1) {
                        this.macroKey.flags = 1;
                    } else {
                        this.macroKey.flags = 2;
                    }
                    break;
                }
                // Unlatching happens for any non-zero flags value, including one stored by another
                // kind such as 32 or 64, since only zero versus non-zero is tested.
                if (source.kind == 1) {
                    JDialogCreateEditMacro$JPanelMacroKeyboard._access$1900(JDialogCreateEditMacro._access$1800(JDialogCreateEditMacro$JButtonMacroKey._access$1500(this.macroKey)), false, 1, 1);
                } else {
                    JDialogCreateEditMacro$JPanelMacroKeyboard._access$1900(JDialogCreateEditMacro._access$1800(JDialogCreateEditMacro$JButtonMacroKey._access$1500(this.macroKey)), false, 2, 2);
                }

                if (source.tooltip.length() > 0) {
                    stroke = new KeyStroke(1, source.usbCode, source.tooltip);
                } else {
                    stroke = new KeyStroke(1, source.usbCode, source.label);
                }
                JDialogCreateEditMacro._access$1700(JDialogCreateEditMacro$JButtonMacroKey._access$1500(this.macroKey), stroke);
                // A null color makes a Swing component inherit its parent's color, removing the
                // latch highlight.
                this.macroKey.setBackground(null);
                this.macroKey.setForeground(null);
                this.macroKey.flags = 0;
                break;

            // Kind 5 follows the same toggle pattern, but the stored flag is 4 rather than the
            // kind, and _access$1900 receives 4 and 5.
            case 5:
                if (this.macroKey.flags == 0) {
                    JDialogCreateEditMacro$JPanelMacroKeyboard._access$1900(JDialogCreateEditMacro._access$1800(JDialogCreateEditMacro$JButtonMacroKey._access$1500(this.macroKey)), true, 4, 5);

                    if (source.tooltip.length() > 0) {
                        stroke = new KeyStroke(0, source.usbCode, source.tooltip);
                    } else {
                        stroke = new KeyStroke(0, source.usbCode, source.label);
                    }
                    JDialogCreateEditMacro._access$1700(JDialogCreateEditMacro$JButtonMacroKey._access$1500(this.macroKey), stroke);
                    this.macroKey.setBackground(UIManager.getColor(unscrambleString("")));
                    this.macroKey.setForeground(UIManager.getColor(unscrambleString("")));

                    this.macroKey.flags = 4;
                    break;
                }
                JDialogCreateEditMacro$JPanelMacroKeyboard._access$1900(JDialogCreateEditMacro._access$1800(JDialogCreateEditMacro$JButtonMacroKey._access$1500(this.macroKey)), false, 4, 5);
                if (source.tooltip.length() > 0) {
                    stroke = new KeyStroke(1, source.usbCode, source.tooltip);
                } else {
                    stroke = new KeyStroke(1, source.usbCode, source.label);
                }
                JDialogCreateEditMacro._access$1700(JDialogCreateEditMacro$JButtonMacroKey._access$1500(this.macroKey), stroke);
                this.macroKey.setBackground(null);
                this.macroKey.setForeground(null);
                this.macroKey.flags = 0;
                break;

            case 6:
                if (this.macroKey.flags == 0) {
                    // Kind 6 stores flag 64 and passes 64 and 6 to _access$1900; a later click
                    // with any non-zero flags clears it back to 0.
                    JDialogCreateEditMacro$JPanelMacroKeyboard._access$1900(JDialogCreateEditMacro._access$1800(JDialogCreateEditMacro$JButtonMacroKey._access$1500(this.macroKey)), true, 64, 6);

                    if (source.tooltip.length() > 0) {
                        stroke = new KeyStroke(0, source.usbCode, source.tooltip);
                    } else {
                        stroke = new KeyStroke(0, source.usbCode, source.label);
                    }
                    JDialogCreateEditMacro._access$1700(JDialogCreateEditMacro$JButtonMacroKey._access$1500(this.macroKey), stroke);
                    this.macroKey.setBackground(UIManager.getColor(unscrambleString("")));
                    this.macroKey.setForeground(UIManager.getColor(unscrambleString("")));

                    this.macroKey.flags = 64;
                    break;
                }
                JDialogCreateEditMacro$JPanelMacroKeyboard._access$1900(JDialogCreateEditMacro._access$1800(JDialogCreateEditMacro$JButtonMacroKey._access$1500(this.macroKey)), false, 64, 6);
                if (source.tooltip.length() > 0) {
                    stroke = new KeyStroke(1, source.usbCode, source.tooltip);
                } else {
                    stroke = new KeyStroke(1, source.usbCode, source.label);
                }
                JDialogCreateEditMacro._access$1700(JDialogCreateEditMacro$JButtonMacroKey._access$1500(this.macroKey), stroke);
                this.macroKey.setBackground(null);
                this.macroKey.setForeground(null);
                this.macroKey.flags = 0;
                break;

            // Kind 7 never changes flags or colors. It only reads macroKey.flags to choose its
            // labels, and records a type 2 stroke from the tooltip or label while no toggle is
            // active.
            case 7:
                if (this.macroKey.flags == 0) {
                    if (source.tooltip.length() > 0) {
                        stroke = new KeyStroke(2, source.usbCode, source.tooltip);
                    } else {
                        stroke = new KeyStroke(2, source.usbCode, source.label);
                    }
                    JDialogCreateEditMacro._access$1700(JDialogCreateEditMacro$JButtonMacroKey._access$1500(this.macroKey), stroke);
                    break;
                }
                // While a toggle is active, helpText is preferred and shiftLabel is the fallback,
                // and a stroke is recorded even when shiftLabel is empty.
                if (source.helpText.length() > 0) {
                    stroke = new KeyStroke(2, source.usbCode, source.helpText);
                } else {
                    stroke = new KeyStroke(2, source.usbCode, source.shiftLabel);
                }
                JDialogCreateEditMacro._access$1700(JDialogCreateEditMacro$JButtonMacroKey._access$1500(this.macroKey), stroke);
                break;

            case 8:
                if (this.macroKey.flags == 0) {
                    // Kind 8 stores flag 8 and passes 8 and 8 to _access$1900, mirroring kinds 1
                    // and 2.
                    JDialogCreateEditMacro$JPanelMacroKeyboard._access$1900(JDialogCreateEditMacro._access$1800(JDialogCreateEditMacro$JButtonMacroKey._access$1500(this.macroKey)), true, 8, 8);

                    if (source.tooltip.length() > 0) {
                        stroke = new KeyStroke(0, source.usbCode, source.tooltip);
                    } else {
                        stroke = new KeyStroke(0, source.usbCode, source.label);
                    }
                    JDialogCreateEditMacro._access$1700(JDialogCreateEditMacro$JButtonMacroKey._access$1500(this.macroKey), stroke);
                    this.macroKey.setBackground(UIManager.getColor(unscrambleString("")));
                    this.macroKey.setForeground(UIManager.getColor(unscrambleString("")));

                    this.macroKey.flags = 8;
                    break;
                }
                JDialogCreateEditMacro$JPanelMacroKeyboard._access$1900(JDialogCreateEditMacro._access$1800(JDialogCreateEditMacro$JButtonMacroKey._access$1500(this.macroKey)), false, 8, 8);
                if (source.tooltip.length() > 0) {
                    stroke = new KeyStroke(1, source.usbCode, source.tooltip);
                } else {
                    stroke = new KeyStroke(1, source.usbCode, source.label);
                }
                JDialogCreateEditMacro._access$1700(JDialogCreateEditMacro$JButtonMacroKey._access$1500(this.macroKey), stroke);
                this.macroKey.setBackground(null);
                this.macroKey.setForeground(null);
                this.macroKey.flags = 0;
                break;

            // Kinds 3, 4 and 9 toggle flags between 0 and 32 with the same type 0 and type 1
            // strokes and recoloring, but never call _access$1900.
            case 3:
            case 4:
            case 9:
                if (this.macroKey.flags == 0) {
                    if (source.tooltip.length() > 0) {
                        stroke = new KeyStroke(0, source.usbCode, source.tooltip);
                    } else {
                        stroke = new KeyStroke(0, source.usbCode, source.label);
                    }
                    JDialogCreateEditMacro._access$1700(JDialogCreateEditMacro$JButtonMacroKey._access$1500(this.macroKey), stroke);
                    this.macroKey.setBackground(UIManager.getColor(unscrambleString("")));
                    this.macroKey.setForeground(UIManager.getColor(unscrambleString("")));

                    this.macroKey.flags = 32;
                } else {
                    if (source.tooltip.length() > 0) {
                        stroke = new KeyStroke(1, source.usbCode, source.tooltip);
                    } else {
                        stroke = new KeyStroke(1, source.usbCode, source.label);
                    }
                    JDialogCreateEditMacro._access$1700(JDialogCreateEditMacro$JButtonMacroKey._access$1500(this.macroKey), stroke);
                    this.macroKey.setBackground(null);
                    this.macroKey.setForeground(null);
                    this.macroKey.flags = 0;
                }
                break;

            // Kind 10 is ignored entirely while any toggle is active.
            case 10:
                // Re-adds the stroke currently selected in the list.
                if (this.macroKey.flags != 0)
                    return;
                // getSelectedIndex returns -1 when nothing is selected, so the guard below records
                // nothing in that case.
                int index = JDialogCreateEditMacro._access$1100(JDialogCreateEditMacro$JButtonMacroKey._access$1500(this.macroKey)).getSelectedIndex();
                if (index >= 0) {
                    // The element is cast to KeyStroke, so the model must hold only KeyStroke
                    // entries; the instance taken from the model is passed on as is.
                    stroke = (KeyStroke) JDialogCreateEditMacro._access$1100(JDialogCreateEditMacro$JButtonMacroKey._access$1500(this.macroKey)).getModel().getElementAt(index);
                    JDialogCreateEditMacro._access$1700(JDialogCreateEditMacro$JButtonMacroKey._access$1500(this.macroKey), stroke);
                }
                break;

            // Kinds outside 0 to 10 record nothing.
            default:
                return;
        }
    }

    // XOR-decodes a string stored in scrambled form.
    private static String unscrambleString(String input) {
        char[] chars = input.toCharArray();
        int length = chars.length;
        for (int j = 0; j < length; j++) {
            // Each char is XORed with the key char at index j mod 5, so the output is the same
            // length as the input, and applying the method twice returns the input.
            chars[j] = (char) (chars[j] ^ "UO.^A".charAt(j % 5));
        }
        return new String(chars);
    }
}
