/*
 * Holds a session's login script, set once by the constructor and exposed through getters only,
 * with no setters. equals compares every field, the arrays element by element, and hashCode uses
 * only the success string, which equal objects always share.
 */
package com.valtarex.telnet;

import java.util.Arrays;

/**
 * Login script of a session: whether auto-login runs, the initial character sent before each
 * expected/send pair (0 ESC, 2 CR, 3 CR LF, 4 Ctrl+P, 5 CR CR, other none), the pairs themselves,
 * the timeout in seconds (as text) and the success and failure strings.
 */
public class TelnetSessionPropertiesLogin
{
    private boolean  m_bAutoLogin;
    /**
     * Entry i is the initial character code sent before expected/send pair i.
     */
    private int[]    m_anInitialCharacter;
    private String[] m_szaExpected;
    private String[] m_szaSend;
    /**
     * Kept as text exactly as passed in; it is not parsed here.
     */
    private String   m_szTimeoutValue;
    private String   m_szSuccessString;
    private String   m_szFailureString;

    public TelnetSessionPropertiesLogin(boolean bAutoLogin, int[] anInitialCharacter, String[] szaExpected,
            String[] szaSend, String szTimeoutValue, String szSuccessString, String szFailureString)
    {
        m_bAutoLogin = bAutoLogin;
        // The arrays are stored as given, not copied, so later changes by the caller or through
        // the getters show up in this object and in equals.
        m_anInitialCharacter = anInitialCharacter;
        m_szaExpected = szaExpected;
        m_szaSend = szaSend;
        m_szTimeoutValue = szTimeoutValue;
        m_szSuccessString = szSuccessString;
        m_szFailureString = szFailureString;
    }

    public boolean getAutoLogin()                  { return m_bAutoLogin; }
    public int[] getAutoLoginInitialCharacter()    { return m_anInitialCharacter; }
    public String[] getAutoLoginExpected()         { return m_szaExpected; }
    public String[] getAutoLoginSend()             { return m_szaSend; }
    public String getTimeoutValue()                { return m_szTimeoutValue; }
    public String getSuccessString()               { return m_szSuccessString; }
    public String getFailureString()               { return m_szFailureString; }

    public boolean equals(Object o)
    {
        if (!(o instanceof TelnetSessionPropertiesLogin))
            return false;
        TelnetSessionPropertiesLogin l = (TelnetSessionPropertiesLogin) o;
        // Arrays.equals compares contents, so scripts built from distinct but equal arrays are
        // equal; a null array equals only another null.
        return m_bAutoLogin == l.m_bAutoLogin && Arrays.equals(m_anInitialCharacter, l.m_anInitialCharacter)
                && Arrays.equals(m_szaExpected, l.m_szaExpected) && Arrays.equals(m_szaSend, l.m_szaSend)
                && m_szTimeoutValue.equals(l.m_szTimeoutValue) && m_szSuccessString.equals(l.m_szSuccessString)
                && m_szFailureString.equals(l.m_szFailureString);
    }

    public int hashCode()
    {
        // Hashing only the success string stays consistent with equals, at the cost of collisions
        // between scripts that share it.
        return m_szSuccessString.hashCode();
    }
}
