package com.valtarex.lib.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Credentials holds authentication attributes like username and passwords.
 */
public class Credentials 
{
    /**
     * Holds every attribute except Username and Password, which setAttribute routes to
     * usernamePassword. Hashtable rejects null keys and values, so a null from get means the
     * attribute is absent.
     */
    private Hashtable attributes;
    private UsernamePassword usernamePassword;
    
    /**
     * Creates a new Credentials object with empty username and password.
     */
    public Credentials() 
    {
        attributes = new Hashtable();
        usernamePassword = new UsernamePassword();
    }

    /**
     * Creates a new Credentials object with the given username and password values.
     * 
     * @param username The username
     * @param password The password
     */
    public Credentials(String username, String password) 
    {
        attributes = new Hashtable();
        usernamePassword = new UsernamePassword();
        usernamePassword.setUsernamePassword( username, password );
    }
    
    /**
     * Creates a clone of this object.  
     * <p>
     * The clone represents a seperate instance of this object.
     */
    public Object clone()
    {
        // The username and password are copied into new String instances. new String throws
        // NullPointerException on null, so both must be set before cloning.
        Credentials cloneCredentials = new Credentials( new String( this.getUsername() ), new String(this.getPassword()) );

        Enumeration keys = attributes.keys();
        while( keys.hasMoreElements() )
        {
            // Keys come only from setAttribute, so they are always Strings.
            String key = (String)keys.nextElement();
            Object o = attributes.get(key);
                        
            // String values are copied; any other value is shared by reference between this object
            // and the clone.
            if( (null!=o) && (o instanceof String) )
            {
                String s = (String)o;
                cloneCredentials.setAttribute(key, new String(s) );
            }
            else
                cloneCredentials.setAttribute(key, o );
            
        }
        
        return cloneCredentials;
    }

    /**
     * Sets an attribute to the specified value.
     * <p>
     * For the attributes "Username" and "Password", this sets the username or password
     * of the associated {@link UsernamePassword}.
     * 
     * @param attribute The attribute to set
     * @param value The value to set the attribute to
     */
    public void setAttribute( String attribute, Object value ) 
    {
        // Names are matched case-sensitively. A null value for Username or Password throws
        // NullPointerException at toString.
        if( attribute.equals("Username") )
        {
            usernamePassword.setUsername( value.toString() );
            return;
        }
        if( attribute.equals("Password") )
        {
            usernamePassword.setPassword( value.toString() );
            return;
        }
        
        // Hashtable.put throws NullPointerException on a null value, so setting null cannot clear
        // an attribute.
        attributes.put( attribute, value );
    } 

    /**
     * Gets the value of the specified attribute.
     * 
     * @param attribute The attribute to get
     * @return The value of the specified attribute
     */
    public Object getAttribute( String attribute) 
    {
        if( attribute.equals("Username") )
            return getUsername();
        
        if( attribute.equals("Password") )
            return getPassword();
        
        return attributes.get( attribute );
    } 
    
    /** 
     * Returns the string representation of the value of a specified attribute.
     * 
     * @param attribute The specified attribute
     */
    public String getAttributeAsString( String attribute ) 
    {
        Object o = getAttribute( attribute );
        if(o==null)
            return null;
        
        return o.toString();
    }
    
    /**
     * Returns the string representation of the value of a specified attribute.
     * 
     * @param attribute The specific attribute
     * @param defaultValue The default value of the attribute
     */    
    public String getAttributeAsString( String attribute, String defaultValue )
    {
        String value = getAttributeAsString( attribute );
        // The default applies only when the attribute is absent, not when its value is an empty
        // string.
        if(null==value)
            value = defaultValue;
        
        return  value;
    }
    
    /**
     * Sets the username and password to the parameter <tt>usernamePassword</tt>.
     * 
     * @param usernamePassword The username and password for credentials
     */
    public void setCredentials(UsernamePassword usernamePassword)
    {
        // The caller's object itself is stored, so later changes through setUsernamePassword or
        // clearCredentials also reach the caller's instance.
        this.usernamePassword = usernamePassword;
    }
    
    /**
     * Gets the username and password used by the credentials.
     * 
     * @return The username and password associated with the credentials
     */
    public UsernamePassword getUsernamePassword()
    {
        // Returns the live instance, not a copy.
        return usernamePassword;
    }

    /**
     * Gets the associated username.
     * 
     * @return The username
     */
    public String getUsername() 
    {
        return usernamePassword.getUsername();
    } 

    /**
     * Gets the password for the associated username.
     * 
     * @return The password
     */
    public String getPassword() 
    {
        return usernamePassword.getPassword();
    }

    /**
     * Sets the username and password for the associated authentication credentials.
     * 
     * @param username The username
     * @param password The password
     */
    public void setUsernamePassword( String username, String password ) 
    {
        usernamePassword.setUsernamePassword( username, password );
    }
    
    /**
     * Clears out existing credentials.  Sets the username and password to <tt>""</tt>.
     */
    public void clearCredentials()
    {
        // Sets empty strings rather than null, and also drops every other attribute.
        usernamePassword.setUsernamePassword( "", "" );
        attributes.clear();
    }
}
