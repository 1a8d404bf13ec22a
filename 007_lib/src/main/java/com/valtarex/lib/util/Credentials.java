package com.valtarex.lib.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Encapsulates the username, password, and any other attributes.
 */
public class Credentials
{
    private Hashtable attributes = new Hashtable();
    private UsernamePassword usernamePassword = new UsernamePassword();

    /**
     * Creates a credentials object.
     */
    public Credentials()
    {
    }

    /**
     * Creates a credentials object.
     * 
     * @param username the username
     * @param password the password
     */
    public Credentials(String username, String password)
    {
        this.usernamePassword.setUsernamePassword(username, password);
    }

    /**
     * Duplicates a credentials object. Also clones String attributes.
     * 
     * @return a duplicate credentials object.
     */
    public Object clone()
    {
        Credentials result = new Credentials(new String(getUsername()), new String(getPassword()));

        Enumeration eachKey = attributes.keys();
        while (eachKey.hasMoreElements())
        {
            Object key = eachKey.nextElement();
            Object value = attributes.get(key);
            if (value instanceof String)
            {
                result.setAttribute((String) key, new String((String) value));
            }
            else
            {
                // we can't clone arbitrary objects
                result.setAttribute((String) key, value);
            }
        }
        return result;
    }

    /**
     * Sets an attribute.
     * 
     * @param name the name of the attribute
     * @param value the value of the attribute
     */
    public void setAttribute(String name, Object value)
    {
        if (name.equals(unscramble("")))
        { //$NON-NLS-1$
            usernamePassword.setUsername(value.toString());
        }
        else if (name.equals(unscramble("")))
        { //$NON-NLS-1$
            usernamePassword.setPassword(value.toString());
        }
        else
        {
            attributes.put(name, value);
        }
    }

    /**
     * Gets an attribute.
     * 
     * @param name the name of the attribute
     * @return the attribute
     */
    public Object getAttribute(String name)
    {
        if (name.equals(unscramble("")))
        { //$NON-NLS-1$
            return getUsername();
        }
        else if (name.equals(unscramble("")))
        { //$NON-NLS-1$
            return getPassword();
        }
        else
        {
            return attributes.get(name);
        }
    }

    /**
     * Gets an attribute.
     * 
     * @param name the name of the attribute
     * @return the attribute
     */
    public String getAttributeAsString(String name)
    {
        Object attribute = getAttribute(name);
        if (attribute == null)
        {
            return null;
        }
        return attribute.toString();
    }

    /**
     * Gets an attribute.
     * 
     * @param name the name of the attribute
     * @param defaultValue the defaultValue of the attribute
     * @return the attribute
     */
    public String getAttributeAsString(String name, String defaultValue)
    {
        String attr = getAttributeAsString(name);
        if (attr == null)
        {
            attr = defaultValue;
        }
        return attr;
    }

    /**
     * Set the credentials.
     * 
     * @param credentials the credentials
     */
    public void setCredentials(UsernamePassword credentials)
    {
        this.usernamePassword = credentials;
    }

    public UsernamePassword getUsernamePassword()
    {
        return this.usernamePassword;
    }

    /**
     * Gets the username.
     * 
     * @return the username
     */
    public String getUsername()
    {
        return this.usernamePassword.getUsername();
    }

    /**
     * Gets the password.
     * 
     * @return the password
     */
    public String getPassword()
    {
        return this.usernamePassword.getPassword();
    }

    /*
     * Sets the credentials
     * 
     * @param userName the user name
     * 
     * @param password the password
     */
    public void setUsernamePassword(String userName, String password)
    {
        this.usernamePassword.setUsernamePassword(userName, password);
    }

    /**
     * Clears out the cached credentials.
     */
    public void clearCredentials()
    {
        this.usernamePassword.setUsernamePassword("", ""); //$NON-NLS-1$//$NON-NLS-2$
        this.attributes.clear();
    }

    private static String unscramble(String str)
    {
        char[] keys = { 't', 0x1b, '_', '2', '[' };
        char[] ch = str.toCharArray();
        for (int i = 0, length = ch.length; i < length; i++)
        {
            ch[i] = (char) (ch[i] ^ keys[i % keys.length]);
        }
        return new String(ch);
    }
}
