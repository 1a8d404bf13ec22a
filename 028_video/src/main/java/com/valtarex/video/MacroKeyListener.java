/*
 * Turns clicks on on-screen key buttons into KeyStroke entries for the macro dialog.
 * actionPerformed marks the dialog modified, then dispatches on the clicked button's key type:
 * plain keys (types 0 and 7) add one stroke of kind 2 with text picked by the button's state.
 * Toggle types (1, 2, 3, 4, 5, 6, 8, 9) flip the bound button between state 0 and a latched state,
 * adding a kind-0 stroke and a highlight when latching and a kind-1 stroke with default colors
 * when releasing. Type 10 re-adds the stroke selected in the dialog's list. ApplianceSession.flag
 * decides which text is used and whether a case returns or runs on.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.UIManager;

// Referenced classes of package com.valtarex.video:
//            ApplianceSession, MacroKeyButton, MacroPropertiesPanel, JDialogCreateEditMacro, KeyStroke

final class MacroKeyListener
    implements ActionListener
{

    /**
     * button is the key whose latch state and colors the toggle cases read and change, and whose
     * dialog field receives every stroke; the dialog argument is only stored.
     */
    MacroKeyListener(MacroKeyButton keyButton, JDialogCreateEditMacro macroDialog)
    {
        button = keyButton;
        dialog = macroDialog;
    }

    public void actionPerformed(ActionEvent event)
    {
        // when non-zero, each branch falls through into the following ones
        int n = ApplianceSession.flag;
        // Key type, USB code, state for type 0 and all texts come from the event source, while the
        // toggle cases read and write the latch state on button instead.
        MacroKeyButton source = (MacroKeyButton)event.getSource();
        KeyStroke stroke;
        // Done before the switch, so every click sets the modified flag, even for unknown key
        // types or a type-10 click with nothing selected.
        JDialogCreateEditMacro.setModified(button.dialog, true);
        switch(source.m_nKeyType)
        {
        // Unknown key types add no stroke; only the modified flag changes.
        default:
            break;

        // Plain key: picks the text matching the source's current state, adds it as a kind-2
        // stroke and, with the flag at 0, returns at once, so the state checks below act as an
        // ordered else-if chain.
        case 0: // '\0'
            if(source.m_nState == 0)
            {
                // Extended text wins when present: with m_szTextNormalExtended "x" and the flag at
                // 0 the stroke carries "x"; a non-zero flag replaces it with m_szTextNormal.
                if(source.m_szTextNormalExtended.length() > 0)
                {
                    stroke = new KeyStroke(2, source.m_nUSB, source.m_szTextNormalExtended);
                    if(n != 0)
                        stroke = new KeyStroke(2, source.m_nUSB, source.m_szTextNormal);
                } else
                {
                    stroke = new KeyStroke(2, source.m_nUSB, source.m_szTextNormal);
                }
                JDialogCreateEditMacro.addKeyStroke(button.dialog, stroke);
                if(n == 0)
                    return;
            }
            // States 1 and 2 share the shift text; an empty shift text ends the click with no
            // stroke.
            if(source.m_nState == 1 || source.m_nState == 2)
            {
                if(source.m_szTextShift.length() <= 0)
                    return;
                if(source.m_szTextShiftExtended.length() > 0)
                {
                    stroke = new KeyStroke(2, source.m_nUSB, source.m_szTextShift);
                    if(n != 0)
                        stroke = new KeyStroke(2, source.m_nUSB, source.m_szTextShift);
                } else
                {
                    stroke = new KeyStroke(2, source.m_nUSB, source.m_szTextShift);
                }
                JDialogCreateEditMacro.addKeyStroke(button.dialog, stroke);
                if(n == 0)
                    return;
            }
            // State 4 prefers the caps-lock text; only when that is empty does it go on to the
            // shift text, so a key with caps text "" and shift text "A" yields a stroke for "A".
            if(source.m_nState == 4)
            {
                if(source.m_szTextCapsLock.length() > 0)
                {
                    if(source.m_szTextCapsLockExtended.length() > 0)
                    {
                        stroke = new KeyStroke(2, source.m_nUSB, source.m_szTextCapsLockExtended);
                        if(n != 0)
                            stroke = new KeyStroke(2, source.m_nUSB, source.m_szTextCapsLock);
                    } else
                    {
                        stroke = new KeyStroke(2, source.m_nUSB, source.m_szTextCapsLock);
                    }
                    JDialogCreateEditMacro.addKeyStroke(button.dialog, stroke);
                    if(n == 0)
                        return;
                }
                if(source.m_szTextShift.length() <= 0)
                    return;
                if(source.m_szTextShiftExtended.length() > 0)
                {
                    stroke = new KeyStroke(2, source.m_nUSB, source.m_szTextShift);
                    if(n != 0)
                        stroke = new KeyStroke(2, source.m_nUSB, source.m_szTextShift);
                } else
                {
                    stroke = new KeyStroke(2, source.m_nUSB, source.m_szTextShift);
                }
                JDialogCreateEditMacro.addKeyStroke(button.dialog, stroke);
                if(n == 0)
                    return;
            }
            // State 8 uses the AltGr text and adds nothing when it is empty.
            if(source.m_nState == 8)
            {
                if(source.m_szTextAltGr.length() <= 0)
                    return;
                stroke = new KeyStroke(2, source.m_nUSB, source.m_szTextAltGr);
                JDialogCreateEditMacro.addKeyStroke(button.dialog, stroke);
                if(n == 0)
                    return;
            }
            // State 16 uses the HanZen text and adds nothing when it is empty.
            if(source.m_nState == 16)
            {
                if(source.m_szTextHanZen.length() <= 0)
                    return;
                stroke = new KeyStroke(2, source.m_nUSB, source.m_szTextHanZen);
                JDialogCreateEditMacro.addKeyStroke(button.dialog, stroke);
                if(n == 0)
                    return;
            }
            // Last check: state 9 adds the Shift+AltGr text; any other state, for example 32,
            // reaches here and returns with no stroke.
            if(source.m_nState != 9 || source.m_szTextShiftAltGr.length() <= 0)
                return;
            stroke = new KeyStroke(2, source.m_nUSB, source.m_szTextShiftAltGr);
            JDialogCreateEditMacro.addKeyStroke(button.dialog, stroke);
            if(n == 0)
                return;

        // Types 1 and 2 toggle: when button is in state 0 the key latches, otherwise the release
        // path below runs.
        case 1: // '\001'
        case 2: // '\002'
            if(button.m_nState == 0)
            {
                // Type 1 updates bindings for state 1, type 2 for state 2; the third argument is
                // the state value being set and the fourth the key type. A non-zero flag makes
                // type 1 also update the type-2 bindings.
                if(source.m_nKeyType == 1)
                {
                    MacroPropertiesPanel.updateKeyBindings(JDialogCreateEditMacro.getKeyboard(button.dialog), true, 1, 1);
                    if(n != 0)
                        MacroPropertiesPanel.updateKeyBindings(JDialogCreateEditMacro.getKeyboard(button.dialog), true, 2, 2);
                } else
                {
                    MacroPropertiesPanel.updateKeyBindings(JDialogCreateEditMacro.getKeyboard(button.dialog), true, 2, 2);
                }
                if(source.m_szTextNormalExtended.length() > 0)
                {
                    stroke = new KeyStroke(0, source.m_nUSB, source.m_szTextNormalExtended);
                    if(n != 0)
                        stroke = new KeyStroke(0, source.m_nUSB, source.m_szTextNormal);
                } else
                {
                    stroke = new KeyStroke(0, source.m_nUSB, source.m_szTextNormal);
                }
                JDialogCreateEditMacro.addKeyStroke(button.dialog, stroke);
                // Latched keys take background from colorKeys[8] and foreground from colorKeys[3],
                // looked up in the current UIManager defaults.
                button.setBackground(UIManager.getColor(colorKeys[8]));
                button.setForeground(UIManager.getColor(colorKeys[3]));
                // Type 1 latches at state 1 and type 2 at state 2; with a non-zero flag, type 1
                // runs on and is left at state 2.
                if(source.m_nKeyType == 1)
                {
                    button.m_nState = 1;
                    if(n == 0)
                        return;
                }
                button.m_nState = 2;
                if(n == 0)
                    return;
            }
            // Release path, reached when button is already latched (or always with a non-zero
            // flag): clears the bindings set on latch with false and adds a kind-1 stroke.
            if(source.m_nKeyType == 1)
            {
                MacroPropertiesPanel.updateKeyBindings(JDialogCreateEditMacro.getKeyboard(button.dialog), false, 1, 1);
                if(n != 0)
                    MacroPropertiesPanel.updateKeyBindings(JDialogCreateEditMacro.getKeyboard(button.dialog), false, 2, 2);
            } else
            {
                MacroPropertiesPanel.updateKeyBindings(JDialogCreateEditMacro.getKeyboard(button.dialog), false, 2, 2);
            }
            if(source.m_szTextNormalExtended.length() > 0)
            {
                stroke = new KeyStroke(1, source.m_nUSB, source.m_szTextNormalExtended);
                if(n != 0)
                    stroke = new KeyStroke(1, source.m_nUSB, source.m_szTextNormal);
            } else
            {
                stroke = new KeyStroke(1, source.m_nUSB, source.m_szTextNormal);
            }
            JDialogCreateEditMacro.addKeyStroke(button.dialog, stroke);
            // Null colors make the button inherit its background and foreground from its parent
            // again, undoing the latch highlight.
            button.setBackground(null);
            button.setForeground(null);
            // Back to state 0, so the next click on this key latches it again.
            button.m_nState = 0;
            if(n == 0)
                return;

        // Type 5 latches to state 4 with colors 9 and 4; with a non-zero flag a release here also
        // runs on into cases 6, 7, 8, 3/4/9 and 10 below, adding their strokes too.
        case 5: // '\005'
            if(button.m_nState == 0)
            {
                MacroPropertiesPanel.updateKeyBindings(JDialogCreateEditMacro.getKeyboard(button.dialog), true, 4, 5);
                if(source.m_szTextNormalExtended.length() > 0)
                {
                    stroke = new KeyStroke(0, source.m_nUSB, source.m_szTextNormalExtended);
                    if(n != 0)
                        stroke = new KeyStroke(0, source.m_nUSB, source.m_szTextNormal);
                } else
                {
                    stroke = new KeyStroke(0, source.m_nUSB, source.m_szTextNormal);
                }
                JDialogCreateEditMacro.addKeyStroke(button.dialog, stroke);
                button.setBackground(UIManager.getColor(colorKeys[9]));
                button.setForeground(UIManager.getColor(colorKeys[4]));
                button.m_nState = 4;
                if(n == 0)
                    return;
            }
            // Unlatching clears the state-4 bindings for type 5 before adding the kind-1 stroke.
            MacroPropertiesPanel.updateKeyBindings(JDialogCreateEditMacro.getKeyboard(button.dialog), false, 4, 5);
            if(source.m_szTextNormalExtended.length() > 0)
            {
                stroke = new KeyStroke(1, source.m_nUSB, source.m_szTextNormalExtended);
                if(n != 0)
                    stroke = new KeyStroke(1, source.m_nUSB, source.m_szTextNormal);
            } else
            {
                stroke = new KeyStroke(1, source.m_nUSB, source.m_szTextNormal);
            }
            JDialogCreateEditMacro.addKeyStroke(button.dialog, stroke);
            button.setBackground(null);
            button.setForeground(null);
            button.m_nState = 0;
            if(n == 0)
                return;

        // Type 6 latches to state 64, highlighted with colors 5 and 2, and releases through the
        // same steps.
        case 6: // '\006'
            if(button.m_nState == 0)
            {
                MacroPropertiesPanel.updateKeyBindings(JDialogCreateEditMacro.getKeyboard(button.dialog), true, 64, 6);
                if(source.m_szTextNormalExtended.length() > 0)
                {
                    stroke = new KeyStroke(0, source.m_nUSB, source.m_szTextNormalExtended);
                    if(n != 0)
                        stroke = new KeyStroke(0, source.m_nUSB, source.m_szTextNormal);
                } else
                {
                    stroke = new KeyStroke(0, source.m_nUSB, source.m_szTextNormal);
                }
                JDialogCreateEditMacro.addKeyStroke(button.dialog, stroke);
                button.setBackground(UIManager.getColor(colorKeys[5]));
                button.setForeground(UIManager.getColor(colorKeys[2]));
                button.m_nState = 64;
                if(n == 0)
                    return;
            }
            MacroPropertiesPanel.updateKeyBindings(JDialogCreateEditMacro.getKeyboard(button.dialog), false, 64, 6);
            if(source.m_szTextNormalExtended.length() > 0)
            {
                stroke = new KeyStroke(1, source.m_nUSB, source.m_szTextNormalExtended);
                if(n != 0)
                    stroke = new KeyStroke(1, source.m_nUSB, source.m_szTextNormal);
            } else
            {
                stroke = new KeyStroke(1, source.m_nUSB, source.m_szTextNormal);
            }
            JDialogCreateEditMacro.addKeyStroke(button.dialog, stroke);
            button.setBackground(null);
            button.setForeground(null);
            button.m_nState = 0;
            if(n == 0)
                return;

        // Type 7 never latches: in state 0 it adds the normal text, otherwise the num-lock text,
        // both as kind-2 strokes, and button's state is left as it was.
        case 7: // '\007'
            if(button.m_nState == 0)
            {
                if(source.m_szTextNormalExtended.length() > 0)
                {
                    stroke = new KeyStroke(2, source.m_nUSB, source.m_szTextNormalExtended);
                    if(n != 0)
                        stroke = new KeyStroke(2, source.m_nUSB, source.m_szTextNormal);
                } else
                {
                    stroke = new KeyStroke(2, source.m_nUSB, source.m_szTextNormal);
                }
                JDialogCreateEditMacro.addKeyStroke(button.dialog, stroke);
                if(n == 0)
                    return;
            }
            // Extended num-lock text is preferred unless the flag is non-zero, mirroring the
            // normal-text choice.
            if(source.m_szTextNumLockExtended.length() > 0)
            {
                stroke = new KeyStroke(2, source.m_nUSB, source.m_szTextNumLockExtended);
                if(n != 0)
                    stroke = new KeyStroke(2, source.m_nUSB, source.m_szTextNumLock);
            } else
            {
                stroke = new KeyStroke(2, source.m_nUSB, source.m_szTextNumLock);
            }
            JDialogCreateEditMacro.addKeyStroke(button.dialog, stroke);
            if(n == 0)
                return;

        // Type 8 latches to state 8 with colors 7 and 0 and updates the state-8 bindings on latch
        // and release.
        case 8: // '\b'
            if(button.m_nState == 0)
            {
                MacroPropertiesPanel.updateKeyBindings(JDialogCreateEditMacro.getKeyboard(button.dialog), true, 8, 8);
                if(source.m_szTextNormalExtended.length() > 0)
                {
                    stroke = new KeyStroke(0, source.m_nUSB, source.m_szTextNormalExtended);
                    if(n != 0)
                        stroke = new KeyStroke(0, source.m_nUSB, source.m_szTextNormal);
                } else
                {
                    stroke = new KeyStroke(0, source.m_nUSB, source.m_szTextNormal);
                }
                JDialogCreateEditMacro.addKeyStroke(button.dialog, stroke);
                button.setBackground(UIManager.getColor(colorKeys[7]));
                button.setForeground(UIManager.getColor(colorKeys[0]));
                button.m_nState = 8;
                if(n == 0)
                    return;
            }
            MacroPropertiesPanel.updateKeyBindings(JDialogCreateEditMacro.getKeyboard(button.dialog), false, 8, 8);
            if(source.m_szTextNormalExtended.length() > 0)
            {
                stroke = new KeyStroke(1, source.m_nUSB, source.m_szTextNormalExtended);
                if(n != 0)
                    stroke = new KeyStroke(1, source.m_nUSB, source.m_szTextNormal);
            } else
            {
                stroke = new KeyStroke(1, source.m_nUSB, source.m_szTextNormal);
            }
            JDialogCreateEditMacro.addKeyStroke(button.dialog, stroke);
            button.setBackground(null);
            button.setForeground(null);
            button.m_nState = 0;
            if(n == 0)
                return;

        // Types 3, 4 and 9 latch to state 32 with colors 6 and 1 but do not touch the keyboard
        // bindings.
        case 3: // '\003'
        case 4: // '\004'
        case 9: // '\t'
            if(button.m_nState == 0)
            {
                if(source.m_szTextNormalExtended.length() > 0)
                {
                    stroke = new KeyStroke(0, source.m_nUSB, source.m_szTextNormalExtended);
                    if(n != 0)
                        stroke = new KeyStroke(0, source.m_nUSB, source.m_szTextNormal);
                } else
                {
                    stroke = new KeyStroke(0, source.m_nUSB, source.m_szTextNormal);
                }
                JDialogCreateEditMacro.addKeyStroke(button.dialog, stroke);
                button.setBackground(UIManager.getColor(colorKeys[6]));
                button.setForeground(UIManager.getColor(colorKeys[1]));
                button.m_nState = 32;
                if(n == 0)
                    return;
            }
            if(source.m_szTextNormalExtended.length() > 0)
            {
                stroke = new KeyStroke(1, source.m_nUSB, source.m_szTextNormalExtended);
                if(n != 0)
                    stroke = new KeyStroke(1, source.m_nUSB, source.m_szTextNormal);
            } else
            {
                stroke = new KeyStroke(1, source.m_nUSB, source.m_szTextNormal);
            }
            JDialogCreateEditMacro.addKeyStroke(button.dialog, stroke);
            button.setBackground(null);
            button.setForeground(null);
            button.m_nState = 0;
            if(n == 0)
                return;

        // Type 10 repeats a stroke already in the macro: when button is unlatched, the stroke
        // selected in the dialog's list is added again; with no selection getSelectedIndex gives
        // -1 and nothing is added.
        case 10: // '\n'
            if(button.m_nState == 0)
            {
                int selectedIndex = JDialogCreateEditMacro.getKeyStrokeList(button.dialog).getSelectedIndex();
                if(selectedIndex >= 0)
                {
                    KeyStroke selected = (KeyStroke)JDialogCreateEditMacro.getKeyStrokeList(button.dialog).getModel().getElementAt(selectedIndex);
                    JDialogCreateEditMacro.addKeyStroke(button.dialog, selected);
                }
            }
            break;
        }
    }

    /**
     * Copies the string into a char array; when the array is shorter than two, its first char is
     * xored with 15 before the array is returned.
     */
    private static char[] xorToChars(String obf) {
        char[] c = obf.toCharArray();
        if(c.length < 2)
            c[0] ^= 15;
        return c;
    }

    /**
     * Xors each char in place with a key picked by index mod 5, cycling 31, 32, 2, 24, 15 (index 6
     * uses 32), and returns the interned result so equal strings share one instance.
     */
    private static String xorToString(char c[])
    {
        for(int i = 0; c.length > i; i++)
            c[i] ^= (i%5) == 0 ? 31 : (i%5) == 1 ? 32 : (i%5) == 2 ? 2 : (i%5) == 3 ? 24 : 15;
        return (new String(c)).intern();
    }

    /**
     * Target of the latch state, background and foreground changes, and the owner of the dialog
     * that collects strokes.
     */
    final MacroKeyButton button;
    final JDialogCreateEditMacro dialog;
    /**
     * Ten UIManager color keys built once at class load; entries 5 to 9 supply latched backgrounds
     * and 0 to 4 latched foregrounds in actionPerformed.
     */
    private static final String colorKeys[] = {
    	xorToString( xorToChars("") ),
    	xorToString( xorToChars("") ),
    	xorToString( xorToChars("") ),
    	xorToString( xorToChars("") ),
    	xorToString( xorToChars("") ),
    	xorToString( xorToChars("") ),
    	xorToString( xorToChars("") ),
    	xorToString( xorToChars("") ),
    	xorToString( xorToChars("") ),
    	xorToString( xorToChars("") )
    };

}
