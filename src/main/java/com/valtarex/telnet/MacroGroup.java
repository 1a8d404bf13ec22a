package com.valtarex.telnet;

/**
 * A named list of macro names. The type is "G" for a global group and "U" for a personal one.
 * A new group has no name (null) and no macros (null).
 */
public class MacroGroup implements Cloneable
{
    String   m_szName   = null;
    String   m_szType   = "G";
    String[] m_szaMacros = null;

    /**
     * Appends the name unless the group already holds it.
     */
    void addMacro(String szMacroName)
    {
        if (hasMacro(szMacroName))
            return;
        int nLength = (m_szaMacros == null) ? 0 : m_szaMacros.length;
        String[] szaMacros = new String[nLength + 1];
        if (nLength > 0)
            System.arraycopy(m_szaMacros, 0, szaMacros, 0, nLength);
        szaMacros[nLength] = szMacroName;
        m_szaMacros = szaMacros;
    }

    boolean hasMacro(String szMacroName)
    {
        if (m_szaMacros == null)
            return false;
        for (int i = 0; i < m_szaMacros.length; i++)
        {
            if (m_szaMacros[i].compareTo(szMacroName) == 0)
                return true;
        }
        return false;
    }

    public Object clone() throws CloneNotSupportedException
    {
        MacroGroup mg = (MacroGroup) super.clone();
        if (m_szaMacros != null)
            mg.m_szaMacros = m_szaMacros.clone();
        return mg;
    }
}
