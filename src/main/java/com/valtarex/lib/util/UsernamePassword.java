/*
 * Holds a user name and password as two mutable strings that can be set together or one at a time
 * and read back through getters.
 */
package com.valtarex.lib.util;

/**
 * A user name with its password.
 */
public class UsernamePassword
{
    private String m_szUsername;
    private String m_szPassword;

    public UsernamePassword()
    {
        // Both fields start as empty strings, so a default object's getters return "" rather than
        // null.
        this( "", "" );
    }

    public UsernamePassword( String username, String password )
    {
        setUsernamePassword( username, password );
    }

    public UsernamePassword( UsernamePassword usernamePassword )
    {
        // Reads the given object's getters, so a null argument throws NullPointerException.
        this( usernamePassword.getUsername(), usernamePassword.getPassword() );
    }

    public void setUsernamePassword( String username, String password )
    {
        m_szUsername = username;
        m_szPassword = password;
    }

    public void setUsername( String username )
    {
        m_szUsername = username;
    }

    public void setPassword( String password )
    {
        m_szPassword = password;
    }

    public String getUsername()
    {
        return m_szUsername;
    }

    public String getPassword()
    {
        return m_szPassword;
    }
}
