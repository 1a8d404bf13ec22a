/*
 * Models a user account with an id, name, password, lock flag, access level and a Vector of ports.
 * The appliance constructor gives defaults and takes the first access level the appliance offers.
 * clone builds a new User that shares the access level and port elements but owns its own Vector.
 * Role checks compare the access level's numeric value exactly.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.util.InterfaceStringComparable;

import java.util.Vector;

public class User implements InterfaceStringComparable, Cloneable
{
    /**
     * Stays null when built from an appliance.
     */
    Integer userId;
    String name;
    String password;
    boolean locked;
    /**
     * Holds Port objects, and getPortAt casts each element to Port.
     */
    Vector accessList;
    protected UserAccessLevel accessLevel;
    
    /**
     * If assertions are off, an empty level array throws ArrayIndexOutOfBoundsException at index
     * 0, and the catch wraps it. With assertions on, an AssertionError is thrown, which is not an
     * Exception and so escapes the catch.
     */
    public User(Appliance appliance)
        throws ExceptionConstructorFailed
    {
        accessList = new Vector();

        try
        {
        	UserAccessLevel userAccessLevelArray[] = appliance.getAccessLevelArray();
        	/// Should NEVER reach this point but in case;
        	assert userAccessLevelArray.length != 0 : strings[0];
        	
            name = "";
            password = "";
            accessLevel = userAccessLevelArray[0];
            locked = false;
        }
        catch(Exception e)
        {
        	throw new ExceptionConstructorFailed(strings[1] + e.getMessage(), e);
        }
    }

    public User(Integer userId, String name, String password, UserAccessLevel accessLevel)
    {
        accessList = new Vector();
        this.userId = userId;
        this.name = name;
        this.password = password;
        this.accessLevel = accessLevel;
        this.locked = false;
        this.accessLevel = accessLevel;
    }
    
    /**
     * The last assignment overrides the earlier false.
     */
    public User(Integer userId, String name, String password, boolean locked, UserAccessLevel accessLevel)
    {
        accessList = new Vector();
        this.userId = userId;
        this.name = name;
        this.password = password;
        this.accessLevel = accessLevel;
        this.locked = false;
        this.accessLevel = accessLevel;
        this.locked = locked;
    }

    @Override
    public Object clone()
    {
        // setAccessList copies the cloned Vector into the new user's own Vector, and the Port
        // elements are shared.
        User u = new User(userId, name, password, locked, accessLevel);
        u.setAccessList((Vector)accessList.clone());
        return u;
    }

    public void setAccessList(Vector accessList)
    {
        // Without this guard, passing the user's own list would clear it before copying, leaving
        // it empty.
        if(this.accessList == accessList)
            return;
        this.accessList.removeAllElements();
        // A null argument throws only after the current list has been cleared.
        for(int i = 0; i < accessList.size(); i++)
        {
            this.accessList.addElement(accessList.elementAt(i));
        }

    }

    public Vector getAccessList()
    {
        // Returns the live Vector, so changes made by callers change this user.
        return accessList;
    }

    @Override
    public String toString()
    {
        return name;
    }

    public void addPort(Port p)
    {
        accessList.addElement(p);
    }

    public int getPortCount()
    {
        return accessList.size();
    }

    public Port getPortAt(int i)
    {
        return (Port)accessList.elementAt(i);
    }

    public void clearPortList()
    {
        accessList.removeAllElements();
    }

    public int compareTo(Object obj)
    {
        // Any object that is not a User compares equal.
        if(obj instanceof User)
            return name.compareTo(((User)obj).name);
        else
            return 0;
    }

    public boolean isStringComparable()
    {
        return true;
    }

    /**
     * The role checks test exact values 10, 20 and 30, so any other value makes all three false.
     */
    public boolean isApplianceAdministrator()
    {
        return accessLevel.getValue() == 20;
    }

    public boolean isAdministrator()
    {
        return accessLevel.getValue() == 10;
    }

    public boolean isUser()
    {
        return accessLevel.getValue() == 30;
    }

    public boolean isLocked()
    {
        return locked;
    }

    public void setLockStatus(boolean locked)
    {
        this.locked = locked;
    }

    public Integer getUserId()
    {
        return userId;
    }

    public String getName()
    {
        return name;
    }

    public String getPassword()
    {
        return password;
    }

    public UserAccessLevel getAccessLevel()
    {
        return accessLevel;
    }

    public void setAccessLevel(UserAccessLevel accessLevel)
    {
        this.accessLevel = accessLevel;
    }
    
	private static final String strings[];

	/**
	 * Builds the two message strings used by the appliance constructor. State -1 fills index 0,
	 * then state 0 fills index 1 and publishes the table.
	 */
	static 
	{
		String[] decoded = new String[2];
		String[] target = decoded;
		int j = 0;
		String s = "";
		int j1 = -1;
		
		while(true)
		{
			int state = j1;
			char ac[] = s.toCharArray();
			int k1 = ac.length;
			char ac1[] = ac;

			for(int i = 0; k1 > i; ++i)
			{
				char ac2[] = ac1;
				int i1 = i;
				char c = ac2[i1];
				char c1;
				switch(i % 5)
				{
				case 0:
					c1 = '+';
					break;

				case 1:
					c1 = 'Z';
					break;

				case 2:
					c1 = '5';
					break;

				case 3:
					c1 = 'B';
					break;

				default:
					c1 = '}';
					break;
				}
				ac2[i1] = (char)(c ^ c1);
			}

			String s1 = (new String(ac1)).intern();
			switch(state)
			{

			case 0:
				target[j] = s1;
				strings = decoded;
				break;

			default:
				target[j] = s1;
				j = 1;
				target = decoded;
				s = "";
				j1 = 0;
				continue;
			}
			break;
		}
	}
}
