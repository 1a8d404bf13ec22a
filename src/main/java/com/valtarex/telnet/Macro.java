package com.valtarex.telnet;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

/**
 * One keyboard macro: a name, an optional hotkey with CTRL/SHIFT/ALT modifiers, the keystrokes it
 * sends and whether it is personal ("U") or global ("G").
 */
public class Macro
{
    String    m_szMacroName    = "";
    String    m_szMacroHotkey  = "";
    /**
     * Modifier slots: 0 CTRL, 1 SHIFT, 2 ALT.
     */
    boolean[] m_baModifiers    = new boolean[3];
    String    m_szUserAccess   = "U";
    String    m_szKeystrokes   = "";
    boolean   m_bIncludeInMenu = false;

    /**
     * The Java key code of the hotkey: "F1".."F12" give VK_F1..VK_F12, a single character its
     * upper-case key code. Any other name ("None" included) gives 0, which no key event carries.
     */
    int getHotKey()
    {
        if (m_szMacroHotkey == null)
            return 0;
        String szKey = m_szMacroHotkey.trim().toUpperCase();
        if (szKey.length() == 1)
            return szKey.charAt(0);
        if (szKey.startsWith("F"))
        {
            try
            {
                int n = Integer.parseInt(szKey.substring(1));
                if (n >= 1 && n <= 12)
                    return KeyEvent.VK_F1 + n - 1;
            }
            catch (NumberFormatException e)
            {
            }
        }
        return 0;
    }

    /**
     * The modifier mask in the form InputEvent.getModifiers() reports it.
     */
    int getModifiers()
    {
        int nModifiers = 0;
        if (m_baModifiers[0])
            nModifiers |= InputEvent.CTRL_MASK;
        if (m_baModifiers[1])
            nModifiers |= InputEvent.SHIFT_MASK;
        if (m_baModifiers[2])
            nModifiers |= InputEvent.ALT_MASK;
        return nModifiers;
    }

    String macroToString()
    {
        return m_szMacroName + "," + m_szMacroHotkey + "," + m_baModifiers[0] + "," + m_baModifiers[1] + ","
                + m_baModifiers[2] + "," + m_bIncludeInMenu + "," + m_szKeystrokes + "," + m_szUserAccess;
    }
}
