/*
 * Turns clicks on the macro dialog's on-screen key buttons into KeyStroke entries added to the
 * dialog through addKeyStroke. Every click first marks the dialog as pressed, then branches on the
 * clicked button's mode. Modes 0 and 7 add one type-2 stroke whose label depends on a stateFlags
 * value. Modes 1, 2, 3, 4, 5, 6, 8 and 9 work as toggles on the bound button's stateFlags: a click
 * from 0 adds a type-0 stroke, highlights the button and stores a nonzero flag, and the next click
 * adds a type-1 stroke, clears the colours and resets the flag to 0. Mode 10 adds the stroke
 * currently selected in the dialog's chooseKeyboard list.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.UIManager;

import com.valtarex.video.JDialogCreateEditMacro.JButtonMacroKey;

/**
 * Keeps two buttons apart: the bound button passed to the constructor holds the toggle state and
 * gets recoloured, while the event source supplies mode, usbCode and the label texts.
 */
class ButtonMacroKeyListener implements ActionListener
{
    
    /**
     * Bound button: its stateFlags decide each toggle branch, and its dialog field is the one
     * every stroke is added to.
     */
    private final JButtonMacroKey button;
    /**
     * Stored by the constructor, but actionPerformed reaches the dialog through button.dialog, not
     * through this field.
     */
    private final JDialogCreateEditMacro dialog;
    
    ButtonMacroKeyListener(JButtonMacroKey button, JDialogCreateEditMacro dialog)
    {
        this.button = button;
        this.dialog = dialog;
    }
    
    /**
     * Each call adds at most one stroke to the dialog. Modes not listed in the switch fall through
     * with no stroke and no state change, though bPressed is still set.
     */
    public void actionPerformed(ActionEvent aEvent)
    {
        
        JButtonMacroKey button2 = (JButtonMacroKey) aEvent.getSource();   // button2站在源按钮，this是监听器。
        // Set before the switch, so it is true after every click, even one that adds nothing.
        button.dialog.bPressed = true;
        // Stroke type 0 is sent when a modifier latches, 1 when it is released, 2 for an ordinary key.
        switch (button2.mode)
        {
            // The label is chosen by the source button's own stateFlags. For example, stateFlags 4
            // with an empty modText and downText "x" falls through to the downText branch and adds
            // a type-2 stroke labelled "x".
            case 0:
            {
                // A flag of 0 uses altText when it is non-empty and text otherwise. Flag values
                // other than 0, 1, 2, 4, 8, 9 and 16 add nothing.
                if (button2.stateFlags == 0)
                {
                    KeyStroke keyStroke;
                    if (button2.altText.length() > 0)
                    {
                        keyStroke = new KeyStroke(2, button2.usbCode, button2.altText);
                    }
                    else
                    {
                        keyStroke = new KeyStroke(2, button2.usbCode, button2.text);
                    }
                    button.dialog.addKeyStroke(keyStroke);
                }
                else if (button2.stateFlags == 1 || button2.stateFlags == 2)
                {
                    // With flag 1 or 2 a stroke is added only if downText is non-empty. Both inner
                    // branches build the same stroke, so hint has no effect on the result.
                    if (button2.downText.length() > 0)
                    {
                        KeyStroke keyStroke;
                        if (button2.hint.length() > 0)
                        {
                            keyStroke = new KeyStroke(2, button2.usbCode, button2.downText);
                        }
                        else
                        {
                            keyStroke = new KeyStroke(2, button2.usbCode, button2.downText);
                        }
                        button.dialog.addKeyStroke(keyStroke);
                    }
                }
                else if (button2.stateFlags == 4)
                {
                    // With flag 4, modAltText wins over modText when both are set. If modText is
                    // empty the code falls back to downText, and if that is also empty nothing is
                    // added.
                    if (button2.modText.length() > 0)
                    {
                        KeyStroke keyStroke;
                        if (button2.modAltText.length() > 0)
                        {
                            keyStroke = new KeyStroke(2, button2.usbCode, button2.modAltText);
                        }
                        else
                        {
                            keyStroke = new KeyStroke(2, button2.usbCode, button2.modText);
                        }
                        button.dialog.addKeyStroke(keyStroke);
                    }
                    else if (button2.downText.length() > 0)
                    {
                        KeyStroke keyStroke;
                        if (button2.hint.length() > 0)
                        {
                            keyStroke = new KeyStroke(2, button2.usbCode, button2.downText);
                        }
                        else
                        {
                            keyStroke = new KeyStroke(2, button2.usbCode, button2.downText);
                        }
                        button.dialog.addKeyStroke(keyStroke);
                    }
                }
                else if (button2.stateFlags == 8)
                {
                    // Flags 8, 16 and 9 each map to a single label field. An empty label means the
                    // click adds no stroke.
                    if (button2.textW.length() > 0)
                    {
                        KeyStroke keyStroke = new KeyStroke(2, button2.usbCode, button2.textW);
                        button.dialog.addKeyStroke(keyStroke);
                    }
                }
                else if (button2.stateFlags == 16)
                {
                    if (button2.textX.length() > 0)
                    {
                        KeyStroke keyStroke = new KeyStroke(2, button2.usbCode, button2.textX);
                        button.dialog.addKeyStroke(keyStroke);
                    }
                }
                else if (button2.stateFlags == 9)
                {
                    if (button2.defaultText.length() > 0)
                    {
                        KeyStroke keyStroke = new KeyStroke(2, button2.usbCode, button2.defaultText);
                        button.dialog.addKeyStroke(keyStroke);
                    }
                }
                break;
            }
            
            // The toggle test reads the bound button's stateFlags, not the source's. The second
            // argument to toggleGroupKeys matches the flag stored afterwards: mode 1 passes 1 and
            // stores 1, mode 2 passes 2 and stores 2.
            case 1:
            case 2:
            {
                // For example, a first click on a mode-1 key with flag 0 calls
                // toggleGroupKeys(true, 1, 1), adds a type-0 stroke and sets the flag to 1. A
                // second click calls toggleGroupKeys(false, 1, 1), adds a type-1 stroke and sets
                // the flag back to 0.
                if (button.stateFlags == 0)
                {
                    if (button2.mode == 1)
                        button.dialog.panelMacroKeyboard.toggleGroupKeys(true, 1, 1);
                    else
                        button.dialog.panelMacroKeyboard.toggleGroupKeys(true, 2, 2);
                    KeyStroke keyStroke;
                    if (button2.altText.length() > 0)
                    {
                        keyStroke = new KeyStroke(0, button2.usbCode, button2.altText);
                    }
                    else
                    {
                        keyStroke = new KeyStroke(0, button2.usbCode, button2.text);
                    }
                    button.dialog.addKeyStroke(keyStroke);
                    // Highlight colours are looked up from UIManager by key. If that key is not
                    // defined, getColor returns null and the button keeps its default look.
                    button.setBackground(UIManager.getColor(decodeScrambled("")));
                    button.setForeground(UIManager.getColor(decodeScrambled("")));
                    if (button2.mode == 1)
                        button.stateFlags = 1;
                    else
                        button.stateFlags = 2;
                }
                else
                {
                    // Any nonzero flag leads here, so the release path runs whichever nonzero
                    // value was stored.
                    if (button2.mode == 1)
                        button.dialog.panelMacroKeyboard.toggleGroupKeys(false, 1, 1);
                    else
                        button.dialog.panelMacroKeyboard.toggleGroupKeys(false, 2, 2);
                    KeyStroke keyStroke;
                    if (button2.altText.length() > 0)
                    {
                        keyStroke = new KeyStroke(1, button2.usbCode, button2.altText);
                    }
                    else
                    {
                        keyStroke = new KeyStroke(1, button2.usbCode, button2.text);
                    }
                    button.dialog.addKeyStroke(keyStroke);
                    // Passing null removes the explicit colours, so Swing falls back to the colour
                    // the component would use by default.
                    button.setBackground(null);
                    button.setForeground(null);
                    button.stateFlags = 0;
                }
                break;
            }
            
            // Same toggle as modes 1 and 2, but it uses group arguments 4 and 5 and stores flag 4
            // while active.
            case 5:
            {
                if (button.stateFlags == 0)
                {
                    button.dialog.panelMacroKeyboard.toggleGroupKeys(true, 4, 5);
                    KeyStroke keyStroke;
                    if (button2.altText.length() > 0)
                    {
                        keyStroke = new KeyStroke(0, button2.usbCode, button2.altText);
                    }
                    else
                    {
                        keyStroke = new KeyStroke(0, button2.usbCode, button2.text);
                    }
                    button.dialog.addKeyStroke(keyStroke);
                    button.setBackground(UIManager.getColor(decodeScrambled("")));
                    button.setForeground(UIManager.getColor(decodeScrambled("")));
                    button.stateFlags = 4;
                }
                else
                {
                    button.dialog.panelMacroKeyboard.toggleGroupKeys(false, 4, 5);
                    KeyStroke keyStroke;
                    if (button2.altText.length() > 0)
                    {
                        keyStroke = new KeyStroke(1, button2.usbCode, button2.altText);
                    }
                    else
                    {
                        keyStroke = new KeyStroke(1, button2.usbCode, button2.text);
                    }
                    button.dialog.addKeyStroke(keyStroke);
                    button.setBackground(null);
                    button.setForeground(null);
                    button.stateFlags = 0;
                }
                break;
            }
            
            // Stores 64 while active, which is the same value passed as the second toggleGroupKeys
            // argument.
            case 6:
            {
                if (button.stateFlags == 0)
                {
                    button.dialog.panelMacroKeyboard.toggleGroupKeys(true, 64, 6);
                    KeyStroke keyStroke;
                    if (button2.altText.length() > 0)
                    {
                        keyStroke = new KeyStroke(0, button2.usbCode, button2.altText);
                    }
                    else
                    {
                        keyStroke = new KeyStroke(0, button2.usbCode, button2.text);
                    }
                    button.dialog.addKeyStroke(keyStroke);
                    button.setBackground(UIManager.getColor(decodeScrambled("")));
                    button.setForeground(UIManager.getColor(decodeScrambled("")));
                    button.stateFlags = 64;
                }
                else
                {
                    button.dialog.panelMacroKeyboard.toggleGroupKeys(false, 64, 6);
                    KeyStroke keyStroke;
                    if (button2.altText.length() > 0)
                    {
                        keyStroke = new KeyStroke(1, button2.usbCode, button2.altText);
                    }
                    else
                    {
                        keyStroke = new KeyStroke(1, button2.usbCode, button2.text);
                    }
                    button.dialog.addKeyStroke(keyStroke);
                    button.setBackground(null);
                    button.setForeground(null);
                    button.stateFlags = 0;
                }
                break;
            }
            
            // Mode 7 never changes stateFlags or colours. It only picks a label from the bound
            // button's current flag.
            case 7:
            {
                if (button.stateFlags == 0)
                {
                    KeyStroke keyStroke;
                    if (button2.altText.length() > 0)
                    {
                        keyStroke = new KeyStroke(2, button2.usbCode, button2.altText);
                    }
                    else
                    {
                        keyStroke = new KeyStroke(2, button2.usbCode, button2.text);
                    }
                    button.dialog.addKeyStroke(keyStroke);
                }
                else
                {
                    // When the flag is nonzero, textV is preferred. textU is used without a length
                    // check, so the stroke may carry an empty label.
                    KeyStroke keyStroke;
                    if (button2.textV.length() > 0)
                    {
                        keyStroke = new KeyStroke(2, button2.usbCode, button2.textV);
                    }
                    else
                    {
                        keyStroke = new KeyStroke(2, button2.usbCode, button2.textU);
                    }
                    button.dialog.addKeyStroke(keyStroke);
                }
                break;
            }
            
            // Stores 8 while active, the same value passed to toggleGroupKeys.
            case 8:
            {
                if (button.stateFlags == 0)
                {
                    button.dialog.panelMacroKeyboard.toggleGroupKeys(true, 8, 8);
                    KeyStroke keyStroke;
                    if (button2.altText.length() > 0)
                    {
                        keyStroke = new KeyStroke(0, button2.usbCode, button2.altText);
                    }
                    else
                    {
                        keyStroke = new KeyStroke(0, button2.usbCode, button2.text);
                    }
                    button.dialog.addKeyStroke(keyStroke);
                    button.setBackground(UIManager.getColor(decodeScrambled("")));
                    button.setForeground(UIManager.getColor(decodeScrambled("")));
                    button.stateFlags = 8;
                }
                else
                {
                    button.dialog.panelMacroKeyboard.toggleGroupKeys(false, 8, 8);
                    KeyStroke keyStroke;
                    if (button2.altText.length() > 0)
                    {
                        keyStroke = new KeyStroke(1, button2.usbCode, button2.altText);
                    }
                    else
                    {
                        keyStroke = new KeyStroke(1, button2.usbCode, button2.text);
                    }
                    button.dialog.addKeyStroke(keyStroke);
                    button.setBackground(null);
                    button.setForeground(null);
                    button.stateFlags = 0;
                }
                break;
            }
            
            // These three modes toggle without calling toggleGroupKeys. They share the active flag
            // 32, so the flag alone does not tell which of them is latched.
            case 3:
            case 4:
            case 9:
            {
                if (button.stateFlags == 0)
                {
                    KeyStroke keyStroke;
                    if (button2.altText.length() > 0)
                    {
                        keyStroke = new KeyStroke(0, button2.usbCode, button2.altText);
                    }
                    else
                    {
                        keyStroke = new KeyStroke(0, button2.usbCode, button2.text);
                    }
                    button.dialog.addKeyStroke(keyStroke);
                    button.setBackground(UIManager.getColor(decodeScrambled("")));
                    button.setForeground(UIManager.getColor(decodeScrambled("")));
                    button.stateFlags = 32;
                }
                else
                {
                    KeyStroke keyStroke;
                    if (button2.altText.length() > 0)
                    {
                        keyStroke = new KeyStroke(1, button2.usbCode, button2.altText);
                    }
                    else
                    {
                        keyStroke = new KeyStroke(1, button2.usbCode, button2.text);
                    }
                    button.dialog.addKeyStroke(keyStroke);
                    button.setBackground(null);
                    button.setForeground(null);
                    button.stateFlags = 0;
                }
                break;
            }
            
            // Adds a stroke only while the bound button's flag is 0. A nonzero flag makes the
            // click do nothing beyond setting bPressed.
            case 10:
            {
                if (button.stateFlags == 0)
                {
                    // getSelectedIndex returns -1 when nothing is selected, and the check below
                    // then skips the add.
                    int index = button.dialog.chooseKeyboard.getSelectedIndex();
                    if (index >= 0)
                    {
                        // The element is cast straight to KeyStroke. Any other element type in the
                        // model would throw ClassCastException.
                        Object o = button.dialog.chooseKeyboard.getModel().getElementAt(index);
                        button.dialog.addKeyStroke((KeyStroke) o);
                    }
                }
                break;
            }
        }
    }

    /**
     * Returns a string of the same length as the input, with each character XORed against one of
     * five fixed keys chosen by its position. Because XOR undoes itself, running the result
     * through again gives back the input.
     */
    private static String decodeScrambled(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0, n = chars.length; i < n; i++) {
            char key;
            // The key cycles every five characters: index 0 and index 5 use the same key, index 1
            // and index 6 the next one, and so on.
            switch (i % 5) {
                case 0:  key = (char) 0x65;  break;
                case 1:  key = (char) 0x32;  break;
                case 2:  key = (char) 0x23;  break;
                case 3:  key = (char) 0x7D;  break;
                default: key = (char) 0x33;  break;
            }
            // Works on a copy of the characters from toCharArray, so the value passed in is left
            // unchanged.
            chars[i] ^= key;
        }
        return new String(chars);
    }
}
