/*
 * Builds one key button for the macro dialog from a text descriptor and keeps its face in step
 * with modifier state. The constructor splits the descriptor into tokens, matches each by prefix,
 * and fills in geometry, a kind code, a key code, label strings and up to five icons. It then sets
 * the font, bounds and starting face and attaches an action listener. The static _access$1300
 * forwards to setState, which folds a press or release mask into flags and picks the label or icon
 * for the resulting combination. Prefixes, lookup markers, messages and the font name all come
 * from unscramble at the point of use.
 */
package com.valtarex.video;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.awt.Font;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * A button whose face (text or icon) depends on kind and on the modifier bits currently held in
 * flags.
 */
class JDialogCreateEditMacro$JButtonMacroKey extends JButton
{
    /**
     * Set from the kind token to a value from 0 to 10; setState changes the face only for 0 and 7,
     * so buttons of other kinds keep the face chosen at construction.
     */
    int    kind;
    /**
     * Parsed from its own token and returned by getUsbCode; it plays no part in drawing the face.
     */
    int    usbCode;
    /**
     * left, top, width and height feed setBounds once, at the end of the constructor.
     */
    int    left;
    int    top;
    int    width;
    int    height;
    /**
     * Bitmask of held modifiers, changed only by setState: a press ORs in the mask and a release
     * clears it.
     */
    int    flags;
    /**
     * Face text when flags is 0 and there is no normalIcon; also the starting text.
     */
    String label;
    String tooltip;
    /**
     * Shown for flags 1 to 3, and for flags 4 when shortLabel is empty, unless shiftedIcon is set.
     */
    String altLabel;
    String caption;
    /**
     * Preferred over altLabel for flags 4 when not empty.
     */
    String shortLabel;
    String longLabel;
    /**
     * Kind 7 text for flags 64 when ctrlIcon is absent.
     */
    String shiftLabel;
    String helpText;
    /**
     * Kind 0 text for flags 8 when altIcon is absent.
     */
    String hoverLabel;
    /**
     * Kind 0 text for flags 16 when extraIcon is absent.
     */
    String releaseLabel;
    /**
     * Kind 0 text for flags 9 to 11; no icon is used for those states.
     */
    String defaultLabel;
    /**
     * Each icon, when present, replaces the matching text: normalIcon for 0, shiftedIcon for 1 to
     * 4, altIcon for 8, extraIcon for 16, and ctrlIcon for 64 on kind 7.
     */
    ImageIcon normalIcon;
    ImageIcon shiftedIcon;
    ImageIcon ctrlIcon;
    ImageIcon altIcon;
    ImageIcon extraIcon;

    /**
     * The dialog that created this button, handed back by _access$1500.
     */
    private final JDialogCreateEditMacro owner;


    /** Creates a new instance of JButtonMacroKey */
    private JDialogCreateEditMacro$JButtonMacroKey(JDialogCreateEditMacro owner, String s)
            throws ExceptionRequestFailed
    {
        this.owner = owner;
        
        // Defaults hold for any token missing from the descriptor, so a descriptor with no
        // geometry gives a 20 by 20 button at 0,0 with empty labels and no icons.
        kind  = 0;
        usbCode  = 0x00;
        left   = 0;
        top    = 0;
        width  = 20;
        height = 20;
        flags  = 0x00;
        label = "";
        tooltip = "";
        altLabel = "";
        caption = "";
        shortLabel = "";
        longLabel = "";
        shiftLabel = "";
        helpText = "";
        hoverLabel = "";
        releaseLabel = "";
        defaultLabel = "";
        normalIcon = null;
        shiftedIcon = null;
        ctrlIcon = null;
        altIcon = null;
        extraIcon = null;

        // Each token goes through one else-if chain, so only the first matching prefix is applied.
        // A later token with the same prefix overwrites an earlier one. Tokens matching no prefix
        // are skipped silently.
        for ( String t : s.split("") )
        {
            if ( t.startsWith(unscramble("")) )
            {
                // The fixed offset drops the prefix; the remainder is matched without regard to
                // case against each known kind name in turn.
                String v = t.substring(5);
                if ( v.compareToIgnoreCase(unscramble("")) == 0 )
                {
                    kind = 0;
                }
                else if ( v.compareToIgnoreCase(unscramble("")) == 0 )
                {
                    kind = 1;
                }
                else if ( v.compareToIgnoreCase(unscramble("")) == 0 )
                {
                    kind = 2;
                }
                else if ( v.compareToIgnoreCase(unscramble("")) == 0 )
                {
                    kind = 3;
                }
                else if ( v.compareToIgnoreCase(unscramble("")) == 0 )
                {
                    kind = 4;
                }
                else if ( v.compareToIgnoreCase(unscramble("")) == 0 )
                {
                    kind = 5;
                }
                else if ( v.compareToIgnoreCase(unscramble("")) == 0 )
                {
                    kind = 6;
                }
                else if ( v.compareToIgnoreCase(unscramble("")) == 0 )
                {
                    kind = 7;
                }
                else if ( v.compareToIgnoreCase(unscramble("")) == 0 )
                {
                    kind = 8;
                }
                else if ( v.compareToIgnoreCase(unscramble("")) == 0 )
                {
                    kind = 9;
                }
                else if ( v.compareToIgnoreCase(unscramble("")) == 0 )
                {
                    kind = 10;
                }
                else
                {
                    // An unknown kind value aborts construction, so no button is built from that
                    // descriptor.
                    throw new ExceptionRequestFailed(unscramble(""));
                }
            }
            else if ( t.startsWith(unscramble("")) )
            {
                String v = t.substring(4);
                try
                {
                    // The remainder is parsed as a decimal integer; for example, a remainder of 45
                    // gives usbCode 45. Text that is not a number raises NumberFormatException,
                    // which is rethrown as ExceptionRequestFailed.
                    usbCode = new Integer(v).intValue();
                }
                catch ( NumberFormatException e )
                {
                    throw new ExceptionRequestFailed(unscramble(""));
                }
            }
            else if ( t.startsWith(unscramble("")) )
            {
                String v = t.substring(2);
                try
                {
                    // Same parse and error handling as the key code; left, top, width and height
                    // accept only whole numbers.
                    left = new Integer(v).intValue();
                }
                catch ( NumberFormatException e )
                {
                    throw new ExceptionRequestFailed(unscramble(""));
                }
            }
            else if ( t.startsWith(unscramble("")) )
            {
                String v = t.substring(2);
                try
                {
                    top = new Integer(v).intValue();
                }
                catch ( NumberFormatException e )
                {
                    throw new ExceptionRequestFailed(unscramble(""));
                }
            }
            else if ( t.startsWith(unscramble("")) )
            {
                String v = t.substring(6);
                try
                {
                    width = new Integer(v).intValue();
                }
                catch ( NumberFormatException e )
                {
                    throw new ExceptionRequestFailed(unscramble(""));
                }
            }
            else if ( t.startsWith(unscramble("")) )
            {
                String v = t.substring(7);
                try
                {
                    height = new Integer(v).intValue();
                }
                catch ( NumberFormatException e )
                {
                    throw new ExceptionRequestFailed(unscramble(""));
                }
            }
            else if ( t.startsWith(unscramble("")) )
            {
                // The text is trimmed. A match on the sentinel word, ignoring case, clears it to
                // empty. Text that then starts with the lookup marker is replaced by a property
                // lookup keyed by the whole text, marker included.
                label = t.substring(11).trim();
                if ( label.compareToIgnoreCase(unscramble("")) == 0 )
                {
                    label = "";
                }
                if ( label.startsWith(unscramble("")) )
                {
                    label = JDialogCreateEditMacro._access$1400().getProperty(label);
                }
            }
            else if ( t.startsWith(unscramble("")) )
            {
                // The tooltip, altLabel, caption, longLabel, hoverLabel, defaultLabel, shiftLabel
                // and helpText branches trim their text and apply the same marker lookup; only
                // label and shortLabel also check the sentinel.
                tooltip = t.substring(14).trim();
                if ( tooltip.startsWith(unscramble("")) )
                {
                    tooltip = JDialogCreateEditMacro._access$1400().getProperty(tooltip);
                }
            }
            else if ( t.startsWith(unscramble("")) )
            {
                altLabel = t.substring(10).trim();
                if ( altLabel.startsWith(unscramble("")) )
                {
                    altLabel = JDialogCreateEditMacro._access$1400().getProperty(altLabel);
                }
            }
            else if ( t.startsWith(unscramble("")) )
            {
                caption = t.substring(13).trim();
                if ( caption.startsWith(unscramble("")) )
                {
                    caption = JDialogCreateEditMacro._access$1400().getProperty(caption);
                }
            }
            else if ( t.startsWith(unscramble("")) )
            {
                shortLabel = t.substring(13).trim();
                if ( shortLabel.compareToIgnoreCase(unscramble("")) == 0 )
                {
                    shortLabel = "";
                }
                if ( shortLabel.startsWith(unscramble("")) )
                {
                    shortLabel = JDialogCreateEditMacro._access$1400().getProperty(shortLabel);
                }
            }
            else if ( t.startsWith(unscramble("")) )
            {
                longLabel = t.substring(16).trim();
                if ( longLabel.startsWith(unscramble("")) )
                {
                    longLabel = JDialogCreateEditMacro._access$1400().getProperty(longLabel);
                }
            }
            else if ( t.startsWith(unscramble("")) )
            {
                hoverLabel = t.substring(10).trim();
                if ( hoverLabel.startsWith(unscramble("")) )
                {
                    hoverLabel = JDialogCreateEditMacro._access$1400().getProperty(hoverLabel);
                }
            }
            else if ( t.startsWith(unscramble("")) )
            {
                // releaseLabel is kept exactly as written after trimming, with no marker lookup.
                releaseLabel = t.substring(11).trim();
            }
            else if ( t.startsWith(unscramble("")) )
            {
                defaultLabel = t.substring(15).trim();
                if ( defaultLabel.startsWith(unscramble("")) )
                {
                    defaultLabel = JDialogCreateEditMacro._access$1400().getProperty(defaultLabel);
                }
            }
            else if ( t.startsWith(unscramble("")) )
            {
                shiftLabel = t.substring(12).trim();
                if ( shiftLabel.startsWith(unscramble("")) )
                {
                    shiftLabel = JDialogCreateEditMacro._access$1400().getProperty(shiftLabel);
                }
            }
            else if ( t.startsWith(unscramble("")) )
            {
                helpText = t.substring(15).trim();
                if ( helpText.startsWith(unscramble("")) )
                {
                    helpText = JDialogCreateEditMacro._access$1400().getProperty(helpText);
                }
            }
            else if ( t.startsWith(unscramble("")) )
            {
                String v = unscramble("") + t.substring(11).trim();
                // The resource path is a fixed prefix plus the trimmed name, resolved against the
                // class obtained through class$. That class is stored in cachedClass, so the
                // lookup by name runs only once for all icon tokens.
                normalIcon = new ImageIcon(((JDialogCreateEditMacro.cachedClass == null) ? (JDialogCreateEditMacro.cachedClass = JDialogCreateEditMacro.class$(unscramble(""))) : JDialogCreateEditMacro.cachedClass).getResource(v));
            }
            else if ( t.startsWith(unscramble("")) )
            {
                String v = unscramble("") + t.substring(10).trim();
                shiftedIcon = new ImageIcon(((JDialogCreateEditMacro.cachedClass == null) ? (JDialogCreateEditMacro.cachedClass = JDialogCreateEditMacro.class$(unscramble(""))) : JDialogCreateEditMacro.cachedClass).getResource(v));
            }
            else if ( t.startsWith(unscramble("")) )
            {
                String v = unscramble("") + t.substring(12).trim();
                ctrlIcon = new ImageIcon(((JDialogCreateEditMacro.cachedClass == null) ? (JDialogCreateEditMacro.cachedClass = JDialogCreateEditMacro.class$(unscramble(""))) : JDialogCreateEditMacro.cachedClass).getResource(v));
            }
            else if ( t.startsWith(unscramble("")) )
            {
                String v = unscramble("") + t.substring(10).trim();
                altIcon = new ImageIcon(((JDialogCreateEditMacro.cachedClass == null) ? (JDialogCreateEditMacro.cachedClass = JDialogCreateEditMacro.class$(unscramble(""))) : JDialogCreateEditMacro.cachedClass).getResource(v));
            }
            else if ( t.startsWith(unscramble("")) )
            {
                String v = unscramble("") + t.substring(11).trim();
                extraIcon = new ImageIcon(((JDialogCreateEditMacro.cachedClass == null) ? (JDialogCreateEditMacro.cachedClass = JDialogCreateEditMacro.class$(unscramble(""))) : JDialogCreateEditMacro.cachedClass).getResource(v));
            }
        }

        // A small plain font and zero margins let short labels fit inside buttons as small as the
        // 20 by 20 default.
        setFont(new Font(unscramble(""), Font.PLAIN, 9));
        setMargin( new Insets(0, 0, 0, 0) );
        // At the start an icon takes precedence over text, matching the flags 0 case in setState.
        if ( normalIcon == null )
        {
            setText(label);
        }
        else
        {
            setIcon(normalIcon);
        }
        
        // Places the button at absolute coordinates within its parent, using the parsed or default
        // geometry.
        setBounds(left, top, width, height);
        setVisible(true);
        // A non-focusable button does not take keyboard focus when clicked.
        setFocusable(false);
        repaint();
        
        // The listener is given this button, so it can reach the owner through _access$1500.
        this.addActionListener(new JDialogCreateEditMacro$12(this));
    }


    private int getUsbCode()
    {
        return usbCode;
    }


    /**
     * Updates flags for one modifier event and then redraws the face. The match is on the exact
     * flags value, so combinations with no case leave the current face as it was.
     */
    private void setState(boolean press, int mask, int key)
    {
        switch ( kind )
        {
            case 0:
                // Kind 0 reacts only to key codes 1 to 5, 8 and 9; any other key leaves flags and
                // the face untouched.
                if ( key == 4 || key == 3 || key == 8 || key == 9 || key == 1 || key == 2 || key == 5 )
                {
                    if ( press )
                    {
                        // Example: starting at 0, press mask 1 gives 1 and shows altLabel;
                        // pressing mask 8 then gives 9 and shows defaultLabel; releasing mask 1
                        // leaves 8 and shows hoverLabel.
                        this.flags |= mask;
                    }
                    else
                    {
                        this.flags &= ~mask;
                    }
                    
                    // A value such as 5 (bits 1 and 4) or 12 (bits 4 and 8) has no case, so the
                    // previous face stays on screen.
                    switch ( this.flags )
                    {
                        // With no modifiers held, the face returns to its construction state.
                        case 0:
                            if ( normalIcon == null )
                            {
                                setText(label);
                                setIcon(null);
                            }
                            else
                            {
                                setIcon(normalIcon);
                                setText("");
                            }
        
                            break;
        
                        case 16:
                            if ( extraIcon == null )
                            {
                                setText(releaseLabel);
                                setIcon(null);
                            }
                            else
                            {
                                setIcon(extraIcon);
                                setText("");
                            }
        
                            break;
        
                        case 8:
                            if ( altIcon == null )
                            {
                                setText(hoverLabel);
                                setIcon(null);
                            }
                            else
                            {
                                setIcon(altIcon);
                                setText("");
                            }
        
                            break;
        
                        // Any mix of bits 1 and 2 with nothing else shares one face.
                        case 1:
                        case 2:
                        case 3:
                            if ( shiftedIcon == null )
                            {
                                setText(altLabel);
                                setIcon(null);
                            }
                            else
                            {
                                setIcon(shiftedIcon);
                                setText("");
                            }
        
                            break;
        
                        // Bit 8 combined with bit 1, bit 2 or both; these states always show text,
                        // even when icons exist.
                        case 9:
                        case 10:
                        case 11:
                            setText(defaultLabel);
                            setIcon(null);
        
                            break;
        
                        // Bit 4 alone uses shortLabel, or altLabel when shortLabel is empty,
                        // unless shiftedIcon is set.
                        case 4:
                            if ( shiftedIcon == null )
                            {
                                if ( shortLabel.length() > 0 )
                                {
                                    setText(shortLabel);
                                }
                                else
                                {
                                    setText(altLabel);
                                }
        
                                setIcon(null);
                            }
                            else
                            {
                                setIcon(shiftedIcon);
                                setText("");
                            }
        
                            break;
        
                        default:
                            break;
                    }
                }
        
                break;

            // Kind 7 listens to two key codes: 6, which toggles the 64 state, and 8, which can
            // blank the face.
            case 7:
                if ( key == 6 )
                {
                    if ( press )
                    {
                        this.flags |= mask;
                    }
                    else
                    {
                        this.flags &= ~mask;
                    }
                    
                    switch ( this.flags )
                    {
                        case 0:
                            if ( normalIcon == null )
                            {
                                setText(label);
                                setIcon(null);
                            }
                            else
                            {
                                setIcon(normalIcon);
                                setText("");
                            }
                            break;
                        
                        case 64:
                            if ( ctrlIcon == null )
                            {
                                setText(shiftLabel);
                                setIcon(null);
                            }
                            else
                            {
                                setIcon(ctrlIcon);
                                setText("");
                            }
                            break;
    
                        default:
                            break;
                    }

                    // Leaving here keeps a key 6 event from also running the key 8 handling below.
                    break;
                }
                
                if ( key == 8 )
                {
                    if ( press )
                    {
                        this.flags |= mask;
                    }
                    else
                    {
                        this.flags &= ~mask;
                    }
                    
                    // While bit 8 is held the face is blank whatever else is set; for example,
                    // flags 72 (64 and 8) shows neither text nor icon.
                    if ( (this.flags & 8) != 0 )
                    {
                        setText("");
                        setIcon(null);
                    }
                    else
                    {
                        // Once bit 8 is clear, only 0 and 64 redraw the face; other values leave
                        // it unchanged.
                        switch ( this.flags )
                        {
                            case 0:
                                if ( normalIcon == null )
                                {
                                    setText(label);
                                    setIcon(null);
                                }
                                else
                                {
                                    setIcon(normalIcon);
                                    setText("");
                                }
            
                                break;
            
                            case 64:
                                if ( ctrlIcon == null )
                                {
                                    setText(shiftLabel);
                                    setIcon(null);
                                }
                                else
                                {
                                    setIcon(ctrlIcon);
                                    setText("");
                                }
            
                                break;
            
                            default:
                                break;
                        }
                    }
                }

                break;

            default:
                break;
        }
    }


    /**
     * Delegates to the private constructor; the third argument is not read.
     */
    JDialogCreateEditMacro$JButtonMacroKey(JDialogCreateEditMacro owner, String s, JDialogCreateEditMacro$1 unused)
            throws ExceptionRequestFailed
    {
        this(owner, s);
    }


    /**
     * Lets outside code drive setState on a given button with the same press, mask and key
     * arguments.
     */
    static void _access$1300(JDialogCreateEditMacro$JButtonMacroKey button, boolean press, int mask, int key)
    {
        button.setState(press, mask, key);
    }


    /**
     * Returns the final owner field of the given button.
     */
    static JDialogCreateEditMacro _access$1500(JDialogCreateEditMacro$JButtonMacroKey button)
    {
        return button.owner;
    }


    /**
     * XORs each character with a key value that repeats every five positions (84, 22, 36, 70,
     * 114), chosen by index mod 5. For example, index 7 uses 36. Because XOR undoes itself,
     * applying the function twice returns the input.
     */
    private static String unscramble(String key)
    {
        final int  keyBytes    = (key.toCharArray()).length;
        final char keyBuffer[] = new char[keyBytes];
        for (int i=0; i < keyBytes; ++i)
        {
            keyBuffer[i]=(char)((key.toCharArray())[i]^(char)((i%5==0)?84:(i%5==1)?22:(i%5==2)?36:(i%5==3)?70:114));
        }
        return new String(keyBuffer);
    }

}
