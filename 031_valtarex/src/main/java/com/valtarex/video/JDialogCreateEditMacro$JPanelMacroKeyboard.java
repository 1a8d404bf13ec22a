/*
 * Builds a panel of macro key buttons and a key combo box from a Properties set, then lets the
 * owning dialog send a key state change to every button. The constructor walks the property keys
 * and sorts each one into the macro name, a new button, or a combo box stored on the dialog. It
 * then clears the Properties it was given. The static initializer fills the three key prefixes in
 * keyNames before any instance exists. The dialog reaches the private constructor and
 * keyStateChange through the listener-taking constructor and _access$1800.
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
     * Passes the same flag and two ints to each button through the button class's _access$1300
     * bridge, in the order the buttons were added; with no buttons it does nothing.
     */
    private void keyStateChange(boolean flag, int i, int j)
    {
        int k = PanelToolbar.P;
        int l = 0;
        do
        {
            if(l >= buttons.size())
                break;
            JDialogCreateEditMacro$JButtonMacroKey._access$1300((JDialogCreateEditMacro$JButtonMacroKey)buttons.get(l), flag, i, j);
            l++;
        } while(k == 0);
    }

    /**
     * Properties is a Hashtable, so keys() enumerates in no defined order; the button order in
     * buttons and on the panel follows that enumeration, not insertion order.
     */
    private JDialogCreateEditMacro$JPanelMacroKeyboard(JDialogCreateEditMacro jdialogcreateeditmacro, Properties properties)
        throws ExceptionRequestFailed
    {
        super();
        int i = PanelToolbar.P;
        dialog = jdialogcreateeditmacro;
        Enumeration enumeration = properties.keys();
        do
        {
            if(!enumeration.hasMoreElements())
                break;
            String s = (String)enumeration.nextElement();
            String s1 = properties.getProperty(s);
            if(i != 0)
                return;
            // The case-insensitive exact-name check runs before the prefix checks, so a key equal
            // to keyNames[1] never becomes a button or combo box, even if it also starts with
            // another prefix.
            if(s.compareToIgnoreCase(keyNames[1]) == 0)
            {
                macroName = s1.trim();
            } else
            if(s.startsWith(keyNames[0]))
            {
                JDialogCreateEditMacro$JButtonMacroKey jbuttonmacrokey = new JDialogCreateEditMacro$JButtonMacroKey(jdialogcreateeditmacro, s1, null);
                buttons.add(jbuttonmacrokey);
                add(jbuttonmacrokey);
            } else
            if(s.startsWith(keyNames[2]))
            {
                // The combo box is stored on the dialog and then read back to be added; if several
                // keys match this prefix, each replaces the stored one, while the earlier ones
                // stay on the panel.
                JDialogCreateEditMacro._access$1102(jdialogcreateeditmacro, new JDialogCreateEditMacro$JComboBoxSunKeys(jdialogcreateeditmacro, s1, null));
                add(JDialogCreateEditMacro._access$1100(jdialogcreateeditmacro));
            }
        } while(i == 0);
        // With a null layout the panel does not position its children; the panel itself gets fixed
        // bounds of 577 by 143 pixels at the origin.
        setLayout(null);
        setVisible(true);
        setBounds(0, 0, 577, 143);
        setBorder(new EtchedBorder());
        // Empties the caller's Properties after reading, so passing the same object again would
        // build a panel with no buttons.
        properties.clear();
    }

    /**
     * Static bridge through which the outer dialog calls the private keyStateChange.
     */
    static void _access$1800(JDialogCreateEditMacro$JPanelMacroKeyboard keyboard, boolean flag, int i, int j)
    {
        keyboard.keyStateChange(flag, i, j);
    }

    /**
     * The listener argument is ignored; this constructor only gives package code a way into the
     * private one.
     */
    JDialogCreateEditMacro$JPanelMacroKeyboard(JDialogCreateEditMacro jdialogcreateeditmacro, Properties properties, JDialogCreateEditMacroSelectionListener listener)
        throws ExceptionRequestFailed
    {
        this(jdialogcreateeditmacro, properties);
    }


    /**
     * Builds the three prefix strings: each character is XORed with one of five fixed values
     * chosen by its index modulo 5 (index 7 uses the case 2 value), and each result is interned.
     */
    static 
    {
        String as[] = new String[3];
        char ac[] = "".toCharArray();
        int i = ac.length;
        for(int j = 0; i > j; j++)
        {
            char c = ac[j];
            int k;
            switch(j % 5)
            {
            case 0: // '\0'
                k = '\016';
                break;

            case 1: // '\001'
                k = 'K';
                break;

            case 2: // '\002'
                k = 'n';
                break;

            case 3: // '\003'
                k = '\026';
                break;

            default:
                k = 'f';
                break;
            }
            ac[j] = (char)(c ^ k);
        }

        String s = (new String(ac)).intern();
        as[0] = s;
        ac = "".toCharArray();
        i = ac.length;
        for(int j = 0; i > j; j++)
        {
            char c1 = ac[j];
            int k;
            switch(j % 5)
            {
            case 0: // '\0'
                k = '\016';
                break;

            case 1: // '\001'
                k = 'K';
                break;

            case 2: // '\002'
                k = 'n';
                break;

            case 3: // '\003'
                k = '\026';
                break;

            default:
                k = 'f';
                break;
            }
            ac[j] = (char)(c1 ^ k);
        }

        String s1 = (new String(ac)).intern();
        as[1] = s1;
        ac = "".toCharArray();
        i = ac.length;
        for(int j = 0; i > j; j++)
        {
            char c2 = ac[j];
            int k;
            switch(j % 5)
            {
            case 0: // '\0'
                k = '\016';
                break;

            case 1: // '\001'
                k = 'K';
                break;

            case 2: // '\002'
                k = 'n';
                break;

            case 3: // '\003'
                k = '\026';
                break;

            default:
                k = 'f';
                break;
            }
            ac[j] = (char)(c2 ^ k);
        }

        String s2 = (new String(ac)).intern();
        as[2] = s2;
        keyNames = as;
    }

    /**
     * Keeps its initial value when no key matches keyNames[1].
     */
    private String macroName = "";
    /**
     * Holds the buttons in creation order for keyStateChange.
     */
    private Vector buttons = new Vector();
    final JDialogCreateEditMacro dialog;
    private static final String keyNames[];

}
