package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.nmm.common.model.AuthSupport;
import com.valtarex.avworks.nmm.common.model.LdapSupport;
import com.valtarex.avworks.nmm.common.model.RadiusSupport;
import com.valtarex.avworks.nmm.common.model.SSHSupport;
import com.valtarex.avworks.nmm.common.model.SnmpSupport;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.net.MacAddress;
import com.valtarex.protocols.snmp.AsnObjectIdentifier;
import com.valtarex.protocols.snmp.Mib;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

public abstract class Appliance 
{
	protected AsmpConnection asmpConnection;
	protected Hashtable cachedValues = new Hashtable(); //cached values
	protected HashMap ampValues = new HashMap(); //values set but not committed yet
	protected PropertyChangeSupport propertyChangeSupport;
	protected boolean reloadData = false;
	private static final String[] lookupStrings;

  	/**
	 * constructor for appliance superclass
	 */
	public Appliance(AsmpConnection connection)
	{
		asmpConnection = connection;
		propertyChangeSupport = new PropertyChangeSupport(this);
	}
	
  /**
   * abstract method to get user access levels
   * @return list of user access levels the appliance supports
   * @throws Exception
   */
	abstract public UserAccessLevel[] getAccessLevelArray() throws Exception;

  /**
   * abstract method to get global appliance administrator label
   * @return the title for the global user access level
   */
  abstract public String getApplianceAdministratorLabel();

  /**
	 * abstract method to get MIB major version
	 * @return the appliance major version
	 */
	abstract public Integer getMibMajorVersion();

	/**
	 * abstract method to get MIB minor version
	 * @return the appliance minor version
	 */
	abstract public Integer getMibMinorVersion();

	/**
	 * abstract method to map an appliance access level to a nmm access level
	 * @param applianceAccessLevel the appliance access level to map
	 * @return the nmm access level
	 */
	abstract public int mapToApplicationAccessLevel(int applianceAccessLevel);

	/**
	 * abstract method to load the user table from the appliance
	 * @return an array of users
	 * @throws Exception if table load fails
	 */
	abstract public User[] loadUserTable() throws Exception;

  /**
	 * abstract method to load the port table from the appliance
	 * @return list of ports
	 * @throws Exception if table load failed
	 */
	abstract public Port[] loadPortTable() throws Exception;

  /**
   * getUserAccessLevel
   *
   * @param applianceAccessLevel int
   * @return UserAccessLevel
   */
  public abstract UserAccessLevel getUserAccessLevel(int applianceAccessLevel) throws Exception;

	//security lockout settings	
	public abstract int getSecurityLockoutDuration() throws Exception;
	public abstract void setSecurityLockoutDuration( int lockoutDuration) throws Exception;
	public abstract void unlockUser( String userName ) throws Exception;
	public abstract boolean isSecurityLockoutSupported() throws Exception;
	
	//user table handling
	public abstract User newUser() throws ExceptionConstructorFailed;
	public abstract void deleteUser(User user) throws Exception;
	public abstract void addUser(User user) throws Exception;
	public abstract void modifyUser(User user) throws Exception;
	
	//port access support
	public abstract void clearPortAccessList(User user) throws Exception;
	public abstract void setPortAccess( User user, Port port ) throws Exception;
	
  /**
   * abstract method to get LDAP support
   * @return LDAP support settings
   */
	abstract public LdapSupport getLdapSupport();

  /**
   * abstract method to get LOCAL support
   * @return LOCAL support settings
   */
	abstract public AuthSupport getLocalAuthSupport();

 /**
   * abstract method to get NONE authentication support
   * @return NONE support settings
   */
	abstract public AuthSupport getNoAuthSupport();

  /**
   * abstract method to get SNMP support
   * @return SNMP support settings
   */
	abstract public SnmpSupport getSnmpSupport();
	
	/**
	 * abstract method to return radius support
	 * @return RADIUS support settings
	 */
	abstract public RadiusSupport getRadiusSupport();
	
	/**
	 * abstract method to return SSH support
	 * @return SSH support
	 */
	abstract public SSHSupport getSSHSupport();
	
	/**
	 * abstract method that returns if the user has at least the local-appliance-admin access level
	 * @return true if the user is an appliance administrator
	 */
	abstract public boolean isUserApplianceAdmin();

	/**
	 * retrieves values from from appliance via SNMP
	 * @param snmpNames an array of SNMP attribute names to retrieve
	 * @return an array of InterfaceValueObject objects corresponding to the requested attributes
	 */
	public InterfaceValueObject[] getSnmpValues(Object snmpNames[]) throws Exception 
	{
    InterfaceValueObject[] valueObjects = getSnmpHelper().getMibValues(asmpConnection, snmpNames);

    // Assert equal number of returned values
    if(AmpController.shortcutFlag || valueObjects.length == snmpNames.length)
		{
      return valueObjects;
    }
    else
		{
      Trace.logError(Appliance.lookupStrings[55], Appliance.lookupStrings[54]);
      throw new ExceptionRequestFailed();
    }
  }
	
	/**
	 * retrieves SNMP table from from appliance
	 * @param snmpNames an array of SNMP attribute names to retrieve
	 * @return an table of InterfaceValueObject objects corresponding to the requested attributes and rows
	 */
	public InterfaceValueObject[][] getSnmpTableValues(Object snmpNames[]) throws Exception 
	{
    InterfaceValueObject[][] tableValueObjects = getSnmpHelper().getMibTableValues(asmpConnection, snmpNames);

    // Assert one returned value per name in each row
    if(AmpController.shortcutFlag || tableValueObjects.length == 0 || tableValueObjects[0].length == snmpNames.length)
		{
      return tableValueObjects;
    }
    else
		{
      Trace.logError(Appliance.lookupStrings[22], Appliance.lookupStrings[23]);
      throw new ExceptionRequestFailed();
    }
  }
	
	
  /**
	 * sets values on appliance via SNMP, using this appliance's connection
	 * @param connection not used
	 * @param snmpNames an array of SNMP attribute names to set
	 * @param values an array of values corresponding to the attributes
	 * @throws Exception
	 */
	public void set(AsmpConnection connection, Object snmpNames[], Object values[]) throws Exception
	{					
		getSnmpHelper().setMibValues(asmpConnection, snmpNames, values);
	}

  /**
	 * gets the correct SNMP helper for the appliance
	 * @return the snmp helper for the appliance
	 */
	abstract public SnmpHelper getSnmpHelper();

  public int getIntSnmpAttribute(String attribute, SnmpHelper snmpHelper) throws Exception
	{
		int value = 0;
    Object[] snmpAttributes = new Object[1];
		snmpAttributes[0] = attribute;
		InterfaceValueObject[] valueObjects = snmpHelper.getMibValues(asmpConnection, snmpAttributes);
    if ( !AmpController.shortcutFlag && valueObjects.length == snmpAttributes.length )
		{
			value = valueObjects[0].getInteger();
		}
		else
		{
     	Trace.logError(Appliance.lookupStrings[25], Appliance.lookupStrings[24]+attribute);
      throw new ExceptionRequestFailed();
		}	
    return value;
  }

	public String getStringSnmpAttribute(String attribute, SnmpHelper snmpHelper) throws Exception
	{
    	String value = null;
		Object[] snmpAttributes = new Object[1];
		snmpAttributes[0] = attribute;
		InterfaceValueObject[] valueObjects = snmpHelper.getMibValues(asmpConnection, snmpAttributes);
    	if ( !AmpController.shortcutFlag && valueObjects.length == snmpAttributes.length )
		{
			value = valueObjects[0].toString();
		}
		else
		{
     		Trace.logError(Appliance.lookupStrings[3], Appliance.lookupStrings[4]+attribute);
      		throw new ExceptionRequestFailed();
		}	
    	return value;
 	}

	
	/**
	 * retrieves sysObjectId from device
	 * @return string containing the sysObjectId
	 */
	public String getSysObjectId() throws Exception
	{
		SnmpHelper snmpHelper = new SnmpHelper();
    return getStringSnmpAttribute(Appliance.lookupStrings[40], snmpHelper);
	}
	
    /**
   * determines the index of the Ethernet interface
   * @return the index of the Ethernet interface, 0 if none was found
   */
  public int determineEthernetInterface() throws Exception
	{
		int ethernetInterfaceType = 6;  //ethernet
		int interfaceIndex = 0;
		Object[] snmpAttributes = new Object[1];
		SnmpValueObject[] snmpValueObjects;
		SnmpHelper snmpHelper = new SnmpHelper();
		
		AsnObjectIdentifier ifNumberOid = Mib.NameToOid(Appliance.lookupStrings[17]);
		snmpAttributes[0] = Appliance.lookupStrings[18];
		snmpValueObjects = snmpHelper.getNextMibValues(asmpConnection, snmpAttributes);
		
		int result;

		while ( snmpValueObjects.length == snmpAttributes.length )
		{
			AsnObjectIdentifier destOid = Mib.NameToOid(snmpValueObjects[0].getVarBind().getName());
			result = Mib.OidCompare(ifNumberOid, destOid);
			if ( AmpController.shortcutFlag )
			{
				return result;
			}
			// still inside the walked table, one level below its root
			if ( result == ifNumberOid.getOidValue().length && ifNumberOid.getOidValue().length + 1 == destOid.getOidValue().length )
			{
				int interfaceType = snmpValueObjects[0].getInteger();
		
				if ( interfaceType == ethernetInterfaceType)
				{
					interfaceIndex = destOid.getOidValue()[destOid.getOidValue().length-1];
					return interfaceIndex;
				}
				snmpAttributes = new Object[1];
          snmpAttributes[0] = snmpValueObjects[0].getVarBind().getName();
			}
			else
			{
          		Trace.logInfo(Appliance.lookupStrings[16], Appliance.lookupStrings[15]);
          		return interfaceIndex;
			}
			snmpValueObjects = snmpHelper.getNextMibValues(asmpConnection, snmpAttributes);
		}

      	Trace.logError(Appliance.lookupStrings[13], Appliance.lookupStrings[14]);
		return interfaceIndex;
	}
	
	/**
	 * discovers the appliance's identification and MAC address over its Ethernet interface
	 * @return a DiscoverInfo object containing the appliances identification and MAC address, null if no Ethernet interface was found
	 */
	public DiscoverInfo discover() throws Exception 
	{
		SnmpHelper snmpHelper = new SnmpHelper();
    DiscoverInfo discoverInfo = null;

    int ethernetInterface = determineEthernetInterface();
    if( AmpController.shortcutFlag || ethernetInterface > 0 )
		{
			Object[] snmpAttributes = 
			{
					Appliance.lookupStrings[51], 
					Appliance.lookupStrings[53], 
					Appliance.lookupStrings[49] 
			};
  
      InterfaceValueObject[] valueObjects = snmpHelper.getMibValues(asmpConnection, snmpAttributes, Integer.toString(ethernetInterface));
      if ( valueObjects.length == snmpAttributes.length )
			{
        discoverInfo = new DiscoverInfo(
				valueObjects[0].toString(), 
				valueObjects[1].toString(), 
				new MacAddress(valueObjects[2].getByteArray()));
      }
    }
    else
    {
      Trace.logInfo(Appliance.lookupStrings[50], Appliance.lookupStrings[52]);
    }

    return discoverInfo;
  }
			
	/**
	 * discovers the appliance's identification
	 * @param mac the MAC address of the appliance, not used
	 * @return a DiscoverInfo object containing the appliances identification
	 */
	public DiscoverInfo discover(MacAddress mac) throws Exception
	{
    SnmpHelper snmpHelper = new SnmpHelper();
    DiscoverInfo discoverInfo = null;

    Object[] snmpAttributes =
				{
					Appliance.lookupStrings[42],
					Appliance.lookupStrings[41]
		};

    InterfaceValueObject[] valueObjects = snmpHelper.getMibValues(asmpConnection, snmpAttributes);
    if(valueObjects.length == snmpAttributes.length)
		{
			discoverInfo = new DiscoverInfo(valueObjects[0].toString(), valueObjects[1].toString());
		}

		return discoverInfo;
	}			

  //property change listener interface implementation
  public void addPropertyChangeListener(PropertyChangeListener listener)
	{
    propertyChangeSupport.addPropertyChangeListener(listener);
  }

  public void addPropertyChangeListener(String property, PropertyChangeListener listener)
	{
    propertyChangeSupport.addPropertyChangeListener(property,listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener)
	{
    propertyChangeSupport.removePropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(String property, PropertyChangeListener listener)
	{
    propertyChangeSupport.removePropertyChangeListener(property, listener);
  }

	/**
	 * update a given value from AMP into the dataCache
	 * @param name the objectId name of the object to be updated
	 * @return the AMP value moved into the cache, or null
	 */
	public Object updateValue(Object name)
	{
    	Trace.logInfo(Appliance.lookupStrings[1], Appliance.lookupStrings[2] + name.toString() + Appliance.lookupStrings[0]);
    	Object value = ampValues.get(name);
    	if ( !AmpController.shortcutFlag && value != null )
		{
      		cachedValues.put(name,value);
        	ampValues.remove(name);
    	}
		return value;
	}
	
	/**
	 * sets value in data cache by data-object index
	 * @param name the object ID name
	 * @param id the index of the object in the group
	 * @param value the value to be set
	 */
	public Object setValue(Object name, int id, Object value)
	{
		return setValue(name.toString()+Integer.toString(id), value);
	}

  /**
   * sets value in data cache
   *
   * @param oldValueKey Object
   * @param value Object
   * @return the previously cached value
   */
  public Object setValue(Object oldValueKey, Object value)
	{
    Trace.logInfo(Appliance.lookupStrings[46],
             Appliance.lookupStrings[48] + oldValueKey.toString() +
             Appliance.lookupStrings[47] + value.toString());

    Object oldValue = cachedValues.get(oldValueKey);
    cachedValues.put(oldValueKey, value);
    if (AmpController.shortcutFlag)
		{
      return oldValue;
    }

    if ((oldValue != null && !oldValue.equals(value)) || oldValue != value)
		{
      propertyChangeSupport.firePropertyChange(oldValueKey.toString(), oldValue, value);
    }

    // a pending AMP value equal to the new cached value is no longer pending
    Object ampValue = ampValues.get(oldValueKey);
    if (ampValue != null && ampValue.equals(value))
		{
      ampValues.remove(oldValueKey);
    }
    return oldValue;
  }

	/**
	 * retrieve a value by object ID name from data cache
	 * @param name the object Id name of the object
	 * @return the value for the object
	 */
	public Object getValue(Object name)
	{
		//return ampValues if exists else return cachedValues
		Object value = ampValues.get(name);
		if ( AmpController.shortcutFlag )
		{
			return value;
		}
    	if ( value == null )
		{
      		value = cachedValues.get(name);
    	}
    	Trace.logInfo(Appliance.lookupStrings[10], Appliance.lookupStrings[12] + name.toString() + Appliance.lookupStrings[11] + value + "");
    	return value;
	}
	
	/**
	 * retrieve the value from the cached values table
	 * @param name Object name of value to lookup
	 * @return value for given object id
	 */
	public Object getCachedValue(Object name)
	{
		return cachedValues.get(name);
	}
	
  /**
	 * retrieve a value by object ID name from AMP values hash map
	 * @param name the object Id name of the object
	 * @return the value for the object
	 */
	public Object getAmpValue(Object name)
	{ 
		Object value = ampValues.get(name);
    	Trace.logInfo(Appliance.lookupStrings[27], Appliance.lookupStrings[28] + name.toString() + Appliance.lookupStrings[26] + value + "");
    	return value;
	}

  /**
	 * Returns value as a string. Constructs string using value.toString()
	 * @param name Object name of value
	 * @return String representation of the value, null if value is not set
	 */
	public String getStringValue(Object name)
	{
		Object value = getValue(name);
        String stringVal;
        if (!AmpController.shortcutFlag && value == null)
		{
            stringVal = null;
		}
        else
		{
            stringVal = value.toString();
		}
        Trace.logInfo(Appliance.lookupStrings[6], Appliance.lookupStrings[7] + name.toString() + Appliance.lookupStrings[5] + stringVal + "");
		return stringVal;
	}
	
	/**
	 * retrieve an indexed value by object ID name
	 * @param name the object Id name of the object
	 * @param id the index of the data object in the group
	 * @return the integer value for the data
	 */
	public Integer getIntValue(Object name, int id)
	{
		return getIntValue(name.toString()+Integer.toString(id));
	}
	
	/**
	  * retrieve a numeric value by the object ID name
	  * @param name the object ID name of the object
	  * @return the integer object
	  */
	public Integer getIntValue(Object name)
	{
    	Integer integer = null;
    	try
		{
    		Object value = getValue(name);
      		if ( !AmpController.shortcutFlag && value == null )
			{
        		Trace.logInfo(Appliance.lookupStrings[32], Appliance.lookupStrings[35] + name.toString());
        		throw new RuntimeException(Appliance.lookupStrings[38] + name.toString());
      		}
      		if ( AmpController.shortcutFlag || value instanceof Integer )
			{
        		integer = (Integer)value;
      		}
			else
			{
        		integer = new Integer(value.toString().trim());
      		}
    	}
    	catch (NumberFormatException e)
		{
        	Trace.logError(Appliance.lookupStrings[37], Appliance.lookupStrings[36]+e.getMessage(), e);
        	throw e;
    	}
		
    	Trace.logInfo(Appliance.lookupStrings[34], Appliance.lookupStrings[39] + name.toString() + Appliance.lookupStrings[33] + integer + "");
    	return integer;
  	}

	/**
	  * retrieve an indexed boolean value by the object ID name and list index
	  * @param name the object ID name of the object
	  * @param id the index of the object in the group
	  * @return the boolean object
	  */
	 public Boolean getBooleanValue(Object name, int id)
	{
		return getBooleanValue(name.toString()+Integer.toString(id));
	}

	/**
	  * retrieve a boolean value by the object ID name
	  * @param name the object ID name of the object
	  * @return the boolean object
	  */
	public Boolean getBooleanValue(Object name)
	{
		Boolean value = (Boolean)getValue(name);
      Trace.logInfo(Appliance.lookupStrings[21], Appliance.lookupStrings[20] + name.toString() + Appliance.lookupStrings[19] + value + "");
		return value;
	}
	
	/**
	 * set an AMP value
	 * @param name Object name 
	 * @param value Object value
	 * @return boolean True if AMP value has changed
	 */
	public boolean setAmpValue(Object name, Object value)
	{
        Trace.logInfo(Appliance.lookupStrings[29],
                      Appliance.lookupStrings[31] + name.toString() + Appliance.lookupStrings[30] + value + "");
		boolean ampValueChanged = false;
		
		Object cachedVal = getCachedValue(name);
		if ( AmpController.shortcutFlag )
		{
			return ampValueChanged;
		}
		if ( cachedVal != null && compareValues(cachedVal, value)) 
		{
			Object ampVal = ampValues.remove(name);
			if ( ampVal != null)
			{
					propertyChangeSupport.firePropertyChange(name.toString(), ampVal, value);
			}
		}
		else
		{
			//set value in AMP map
			Object ampVal = ampValues.put(name, value);
			if ( ampVal == null || !ampVal.equals(value))
			{
					ampValueChanged = true;
					propertyChangeSupport.firePropertyChange(name.toString(),ampVal, value);
			}
		}
			
		return ampValueChanged;
	}

	/**
	 * clear an AMP value
	 * @param name Object name of value to clear
	 */
	public void clearAmpValue(Object name)
	{
		Trace.logInfo(Appliance.lookupStrings[8], Appliance.lookupStrings[9] + name.toString() + "");
		ampValues.remove(name);
	}	
	
	/**
	 * compares the cached value with the "new" value
	 * @param cachedValue Object cached value
	 * @param compareValue Object value to compare to the cached value
	 * @return boolean True if cachedValue equals compareVal, else false
	 */
	boolean compareValues(Object cachedValue, Object compareValue)
	{
		boolean returnVal = false;
		
		try 
		{	
			boolean sameType = cachedValue.getClass().isInstance(compareValue);
			if ( AmpController.shortcutFlag )
			{
				returnVal = sameType;
			}
			else if ( sameType )
			{
				returnVal = cachedValue.equals(compareValue);
			}
			else if ( cachedValue instanceof Integer )
			{
				Integer intValue = Integer.valueOf(compareValue.toString().trim());
				returnVal = intValue.equals(cachedValue);
			}
			else if ( cachedValue instanceof Long )
			{
				Long longValue = Long.valueOf(compareValue.toString().trim());
				returnVal = longValue.equals(cachedValue);
			}
			else if ( cachedValue instanceof Boolean )
			{
				Boolean booleanValue = Boolean.valueOf(compareValue.toString().trim());
				returnVal = booleanValue.equals(cachedValue);				
			}
			else
			{
				returnVal = compareValue.toString().equals(cachedValue.toString());
			}	
		}
		catch(NumberFormatException e)
		{
			returnVal = false;
		}
		
		return returnVal;
	}


  /**
	 * @return True if any values have changed
	 */
	public boolean areValuesModified()
	{
		int size = ampValues.size();
		if ( AmpController.shortcutFlag )
		{
			return (size & 1) != 0;
		}
		return size > 0;
	}
	
  /**
	 * @return the asmp connection
	 */
	public AsmpConnection getAsmpConnection()
	{
		return asmpConnection;
	}

  /**
   * isFeatureSupported
   *
   * @param featureString the item to look at for the branding
   * @return true if the feature is supported for the current branding
   */
  public boolean isFeatureSupported(String featureString) {
      // is the feature supported at all?
      // look up the branding value for the feature
      String supported = AVWorksBranding.getString(featureString, null);

      if (AmpController.shortcutFlag) {
        return supported.equalsIgnoreCase(Appliance.lookupStrings[43]);
      }

      if (supported == null) {
        return false;
      }

      // quick check for the values that enable or disable the feature outright
      if (supported.equalsIgnoreCase(Appliance.lookupStrings[43])) {
        return true;
      }
      if (supported.equalsIgnoreCase(Appliance.lookupStrings[44])) {
        return false;
      }

      // otherwise, see if the feature is supported with the current KVM.

      // this is a multi-value, and each entry holds a major and a minor version
      StringTokenizer t = new StringTokenizer(supported, Appliance.lookupStrings[45]);
      int numFeatures = t.countTokens();
      int numFeaturesProcessed = 0;

      while (t.hasMoreTokens()) {
        String lVersion = t.nextToken();

        try {
          numFeaturesProcessed++;

          int separatorPos = supported.indexOf("");
          String major = lVersion.substring(0, separatorPos);
          String minor = lVersion.substring(separatorPos + 1);
          int majorLevel = Integer.parseInt(major.trim());
          int minorLevel = Integer.parseInt(minor.trim());

          // a single entry is a minimum version test
          if (numFeatures == 1) {
            return hasMinMibVersion(majorLevel, minorLevel);
          }

          // this is an equals test on the major version
          boolean test = hasEqualMibVersion(majorLevel);

          // a matching major version still needs the minimum version
          if (test) {
            return hasMinMibVersion(majorLevel, minorLevel);
          }

          if (numFeaturesProcessed == numFeatures) {
            return hasMinMibVersion(majorLevel, minorLevel);
          }
        }
        catch (Exception e) {
          // entry could not be evaluated, try the next one
        }
      }

    return false;
  }

  /**
   * clears the reload data flag.
   */
  public void setReloadData()
	{
    reloadData = false;
  }

  /**
   * resets the appliance state...
   */
  public void resetAppliance()
	{
    setReloadData();
    cachedValues.clear();
    ampValues.clear();
  }
	
  /**
	 * checks the minimum mib versions for the current appliance
	 * @param major the minimum major version required
	 * @param minor the minimum minor version required
	 * @return boolean, true if the current version is equal to or greater than the passed major and minor version 
	 */
	public boolean hasMinMibVersion(int major, int minor)
	{
		int currentMajor = getMibMajorVersion();
		int currentMinor = getMibMinorVersion();

		if ( AmpController.shortcutFlag )
		{
			return (currentMajor & 1) != 0;
		}

		if ( currentMajor > major || (currentMajor == major && currentMinor >= minor) )
		{
			return true;
		}

		return false;
  }

  /**
     * returns true if the appliance mib version is the same as the input parameter
     *
     * @param intMajor int
     * @return boolean
     */
  public boolean hasEqualMibVersion(int intMajor) {
    int currentMajor = getMibMajorVersion();

    if (AmpController.shortcutFlag) {
      return (currentMajor & 1) != 0;
    }

    if (currentMajor == intMajor) {
      return true;
    }

    return false;
  }

	
	static {
		// decodes the string table
		String[] decoded = new String[56];
		for (int index = 0; index < decoded.length; index++)
		{
			char[] chars = "".toCharArray();
			for (int pos = 0; pos < chars.length; pos++)
			{
				int key;
				switch (pos % 5)
				{
					case 0:
						key = 48;
						break;
					case 1:
						key = 103;
						break;
					case 2:
						key = 126;
						break;
					case 3:
						key = 51;
						break;
					default:
						key = 59;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			decoded[index] = new String(chars).intern();
		}
	
	lookupStrings = decoded;
	}
}
