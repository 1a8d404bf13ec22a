package com.valtarex.lib.util;

/**
 * Simple class for caching username / password info that can be set and retrieved from the entire
 * application.
 * 
 * Please, don't use this for sensitive information unless you clear the values when you are done.
 */
public class CachedCredentials
{
    private static Credentials credentials = new Credentials();

    /**
     * Set the credentials.
     * 
     * @param credentials the credentials
     */
    public static void setCredentials(Credentials credentials)
    {
        CachedCredentials.credentials = credentials;
    }

    public static void setCredentials(UsernamePassword credentials)
    {
        CachedCredentials.credentials.setCredentials(credentials);
    }

    public static void setCredentials(String userName, String password)
    {
        CachedCredentials.credentials.setUsernamePassword(userName, password);
    }

    public static UsernamePassword getCredentials()
    {
        return CachedCredentials.credentials.getUsernamePassword();
    }

    /**
     * Get the credentials object. This might have extra attributes assigned to it.
     * 
     * @return the Credentials object.
     */
    public static Credentials getAllCredentials()
    {
        return credentials;
    }

    public static String getUsername()
    {
        return credentials.getUsername();
    }

    public static String getPassword()
    {
        return credentials.getPassword();
    }

    /**
     * Clears out the cached credentials.
     */
    public static void clearCredentials()
    {
        credentials.clearCredentials();
    }
}
