package com.valtarex.avworks.services;

import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.interfaces.InterfaceViewer3;
import com.valtarex.lib.interfaces.SessionStatus;

import java.awt.Window;
import java.net.InetAddress;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

/**
 * Viewer interface that keeps application and device preferences in the database
 * and caches them in memory.
 */
public class InterfaceViewerAVWorks implements InterfaceViewer3
{

    /**
     * Creates the viewer interface
     */
    public InterfaceViewerAVWorks(
    ) {
    }



    /**
     * initializes the viewer plugin
     *
     * @param options - options passed to viewer
     * @return 0
     */
    public int init(
      Properties options
    ) {
        return 0;
    }

    /**
     * Cleans up the Viewer plugin
     */
    public void destroy(
    ) {
        return;
    }


    /**
     * starts a session and returns an object of an implementation of the SessionStatus
     * interface that can be used to monitor the session state.
     *
     * @param sessionHandle - a string used to identify the session (ip address, server
     * name, etc for the viewer plugin)
     * @param sessionOptions options
     */
    public SessionStatus startSession(
      String sessionHandle,
      int sessionOptions)
    {
        return new AVWorksSessionStatus();
    }

    /**
     * Session status returned by startSession
     */
    protected class AVWorksSessionStatus implements SessionStatus
    {
        public boolean isActive()
        {
            return true;
        }

        public int getResult()
        {
            return SessionStatus.VIEWER_SESSION_INCOMPLETE;
        }

        public String getReason()
        {
            return "";
        }

        public void close()
        {
        }

        public void abort()
        {
        }

        public int getSessionStatusCode()
        {
            return 0;
        }

        public byte getConnectPossibilities()
        {
            return 0;
        }

        public InetAddress getIpAddress()
        {
            return null;
        }

        public int getPort()
        {
            return 0;
        }

        public int getPortVideo()
        {
            return 0;
        }

        public boolean isEncrypted()
        {
            return true;
        }

        public boolean isVideoEncrypted()
        {
            return true;
        }

        public boolean isProxied()
        {
            return false;
        }

        public long getProxySessionId()
        {
            return 0L;
        }

        public long getProxySessionIdVideo()
        {
            return 0L;
        }

        public byte getSpecialRights()
        {
            return (byte) 5;
        }

        public X509Certificate getAdsapCert()
        {
            return null;
        }

        public PrivateKey getAdsapKey()
        {
            return null;
        }

        public X509Certificate getMACert()
        {
            return null;
        }

        public String getConnectedUserName()
        {
            return null;
        }

        public boolean hasApcp()
        {
            return false;
        }
    }

    /**
     * powers on the device
     *
     * @param device - device name
     * @return 0
     */
    public int powerOn(
      String device)
    {
        return 0;
    }

    /**
     * powers off the device
     *
     * @param device - device name
     * @return 0
     */
    public int powerOff(
      String device)
    {
        return 0;
    }

    /**
     * powers cycles the device
     *
     * @param device - device name
     * @return 0
     */
    public int powerCycle(
      String device)
    {
        return 0;
    }

    /**
     * gets the current power state of the device
     *
     * @param device - device name
     * @return 0
     */
    public int getPowerState(
      String device)
    {
        return 0;
    }

    /**
     * logs an event
     *
     * @param eventID - id of event that was logged
     * @return 0
     */
    public int logEvent(
      int eventID,
      String[] params)
    {
        String stringID;

        try
        {
            // convert the event id to a string and place in the log
            stringID = Integer.toString(eventID);
            logEvent(
              stringID,
              "",
              "",
              "");
        } catch (Exception e)
        {
        }

        return 0;
    }

    /**
     * Retrieves the global, or application, preferences
     *
     * @return the preferences as a Properties object
     */
    public Properties getGlobalPreferences()
    {

        Enumeration propertyList;
        String propertyName;
        String propertyValue;
        Properties filteredGlobalProperties;

        if (globalPreferences == null)
        {
            // create a Properties object
            globalPreferences = new Properties();

            // query the stored application properties
            String query = unscramble("");

            // execute the query
            try
            {
                int iQueryID;
                DBaseRequestQueryResults results;
                int rowCount;

                iQueryID = DatabaseSession.executeQuery(
                  query);

                while (true)
                {
                    results = DatabaseSession.getQueryResults(
                      iQueryID, 10);
                    rowCount = results.getRowCount();

                    if ((rowCount == 0) && (AVWorksBranding.branchFlag == 0))
                    {
                        break;
                    }

                    for (int i = 1; i <= rowCount; i++)
                    {
                        // iterate the results, and populate the properties
                        results.nextRow();
                        results.getInt(
                          unscramble(""));
                        propertyName = results.getString(unscramble(""));
                        propertyValue = results.getString(unscramble(""));

                        globalPreferences.setProperty(
                          propertyName,
                          propertyValue);

                        if (AVWorksBranding.branchFlag != 0)
                        {
                            break;
                        }
                    }

                    // a page with fewer than 10 rows is the last one
                    if ((AVWorksBranding.branchFlag != 0) || (results.getRowCount() < 10))
                    {
                        break;
                    }
                }

                DatabaseSession.closeQuery(iQueryID);
            } catch (ExceptionRequestFailed ex)
            {
                Trace.logError(unscramble(""),
                  unscramble("") + ex);
            }
        }

        // get the enumeration for the properties
        propertyList = globalPreferences.propertyNames();

        // create a cache for the properties
        filteredGlobalProperties = new Properties();

        // iterate through all of the properties
        while (propertyList.hasMoreElements())
        {
            propertyName = (String) propertyList.nextElement();

            propertyValue = globalPreferences.getProperty(
              propertyName);

            // keep only properties with one of the global prefixes
            if (!(propertyName.startsWith(unscramble(""))
              || propertyName.startsWith(unscramble(""))
              || propertyName.startsWith(unscramble(""))
              || propertyName.startsWith(unscramble(""))))
            {
                continue;
            }

            // if the property value was null, then continue
            if (propertyValue == null)
            {
                continue;
            }

            filteredGlobalProperties.setProperty(
              propertyName,
              propertyValue);

            if (AVWorksBranding.branchFlag != 0)
            {
                break;
            }
        }

        return filteredGlobalProperties;
    }

    /**
     * Retrieves a specific global, or application, preference
     *
     * @param name name of the global preference property
     * @return the global preference as a String object
     */
    public String getGlobalPreference(
      String name)
    {
        String preference;

        try
        {
            preference = getApplicationPreference(
              name,
              "");
        } catch (Exception e)
        {
            preference = null;
            Trace.logError(unscramble(""),
              unscramble("") + e);
        }

        return preference;
    }

    /**
     * Stores the supplied preferences as the global, or application, preferences
     *
     * @param preferences the application preferences to be stored
     * @return 0
     */
    public int setGlobalPreferences(
      Properties preferences)
    {
        Enumeration propertyNames;
        Enumeration propertyValues;
        String propertyName;
        String propertyValue;

        // get all of the values in the properties
        propertyValues = preferences.elements();

        // get all of the keys in the properties
        propertyNames = preferences.keys();

        // iterate each of the elements in the properties
        while (propertyNames.hasMoreElements())
        {
            // get the property name
            propertyName = (String) propertyNames.nextElement();

            // get the property value
            propertyValue = (String) propertyValues.nextElement();

            // save the property
            try
            {
                setApplicationPreference(
                  propertyName,
                  propertyValue);
            } catch (Exception e)
            {
                Trace.logError(unscramble(""),
                  unscramble("") + e);
            }

            if (AVWorksBranding.branchFlag != 0)
            {
                break;
            }
        }

        return 0;
    }

    /**
     * Stores a specific global, or application, preference
     *
     * @param name of the application property
     * @param value of the application preference
     * @return 0
     */
    public int setGlobalPreference(
      String name,
      String value)
    {
        try
        {
            setApplicationPreference(
              name,
              value);
        } catch (Exception e)
        {
            Trace.logError(unscramble(""),
              unscramble("") + e);
        }

        return 0;
    }

    /**
     * Retrieves the preferences for the specified user
     *
     * @return the preferences as a Properties object
     */
    public Properties getUserPreferences(
    )
    {
        Properties globalProperties;
        Properties userProperties;
        Enumeration propertyList;
        String propertyName;
        String httpsPropertyValue;

        // check to see if the global properties have been read
        if (globalPreferences == null)
        {
            // read the global properties
            getGlobalPreferences();
        }

        // point to cached properties
        globalProperties = globalPreferences;

        // return all "user" properties from the global properties
        // get the enumeration for the properties
        propertyList = globalProperties.propertyNames();

        // create a cache for the properties
        userProperties = new Properties();

        // iterate through all of the properties
        while (propertyList.hasMoreElements())
        {
            propertyName = (String) propertyList.nextElement();

            httpsPropertyValue = globalProperties.getProperty(
              propertyName);

            // skip properties with one of the global prefixes
            if (propertyName.startsWith(unscramble(""))
              || propertyName.startsWith(unscramble(""))
              || propertyName.startsWith(unscramble(""))
              || propertyName.startsWith(unscramble("")))
            {
                continue;
            }

            // if the property value was null, then continue
            if (httpsPropertyValue == null)
            {
                continue;
            }

            // add the property to the user properties
            userProperties.setProperty(
              propertyName,
              globalProperties.getProperty(
                propertyName));

            if (AVWorksBranding.branchFlag != 0)
            {
                break;
            }
        }

        return userProperties;
    }

    /**
     * Retrieves a user-specific preference
     *
     * @param name of the user preference property
     * @return String value of the user preference
     */
    public String getUserPreference(
      String name)
    {
        String preference;

        try
        {
            preference = getApplicationPreference(
              name,
              null);
        } catch (Exception e)
        {
            preference = null;
            Trace.logError(unscramble(""),
              unscramble("") + e);
        }

        return preference;
    }

    /**
     * Stores the user preferences for the current user
     *
     * @param preferences the property object containing user preferences
     * @return 0
     */
    public int setUserPreferences(
      Properties preferences)
    {
        return setGlobalPreferences(
          preferences);
    }

    /**
     * Stores a user-specific preference for the current user
     *
     * @param name  Name of the user preference property
     * @param value String value of the user preference
     * @return 0
     */
    public int setUserPreference(
      String name,
      String value)
    {
        return setGlobalPreference(
          name,
          value);
    }

    /**
     * Gets all of the device-specific preferences for the specified device. The data
     * is taken from the cache if present, otherwise it is read from stored
     * configuration and cached.
     *
     * @param deviceHandle - Name or IP address or other identifier used to locate the
     *                     specific device
     * @return a Properties instance containing all of the parameters for the specified
     * device
     */
    public Properties getUserDevicePreferences(
      String deviceHandle)
    {
        Properties allDeviceProperties;
        Properties propertiesToReturn;
        String query;
        int iQueryID;
        DBaseRequestQueryResults results;
        int rowCount;
        Enumeration propertyList;
        String propertyName;
        String propertyValue;

        // initialize the reference to the local device properties
        allDeviceProperties = (Properties) devicePreferenceCache.get(
          deviceHandle);

        // check to see if we have any cached property references
        if (allDeviceProperties == null)
        {
            // retrieve a new property instance
            allDeviceProperties = new Properties();

            // create a location for the name of the property and the content/value
            String propertyName1;
            String propertyValue2;

            // build the query for execution
            query = unscramble("") +
              SqlCmd.quote(
                deviceHandle) +
              unscramble("");
            Trace.logInfo(
              unscramble(""),
              unscramble("") + query);

            try
            {
                iQueryID = DatabaseSession.executeQuery(
                  query);

                while (true)
                {
                    // iterate the results, and populate the properties
                    results = DatabaseSession.getQueryResults(
                      iQueryID, 10);
                    rowCount = results.getRowCount();

                    if ((rowCount == 0) && (AVWorksBranding.branchFlag == 0))
                    {
                        break;
                    }

                    for (int i = 1; i <= rowCount; i++)
                    {
                        results.nextRow();
                        propertyName1 = results.getString(unscramble(""));
                        propertyValue2 = results.getString(unscramble(""));
                        allDeviceProperties.setProperty(
                          propertyName1,
                          propertyValue2);

                        if (AVWorksBranding.branchFlag != 0)
                        {
                            break;
                        }
                    }

                    if ((AVWorksBranding.branchFlag != 0) || (results.getRowCount() < 10))
                    {
                        break;
                    }
                }

                DatabaseSession.closeQuery(
                  iQueryID);

                // cache the retrieved properties for later retrieval
                devicePreferenceCache.put(
                  deviceHandle,
                  allDeviceProperties);

            } catch (Exception e)
            {
                Trace.logError(unscramble(""),
                  unscramble("") + e);
            }

        }

        // copy the properties that have a value
        // get the enumeration for the properties
        propertyList = allDeviceProperties.propertyNames();

        // create a cache for the properties
        propertiesToReturn = new Properties();

        // iterate through all of the properties
        while (propertyList.hasMoreElements())
        {
            propertyName = (String) propertyList.nextElement();

            propertyValue = allDeviceProperties.getProperty(
              propertyName);

            // if the property value was null, then continue
            if (propertyValue == null)
            {
                continue;
            }

            // copy the property from the all properties to the return (user) properties
            propertiesToReturn.setProperty(
              propertyName,
              allDeviceProperties.getProperty(
                propertyName));

            if (AVWorksBranding.branchFlag != 0)
            {
                break;
            }
        }

        return propertiesToReturn;
    }

    /**
     * Gets the specified device-specific preference from stored configuration data.
     *
     * @param name         Name of the preference property to retrieve
     * @param deviceHandle of the device whose preference is to be retrieved
     * @return String value of the user device preference
     */
    public String getUserDevicePreference(
      String deviceHandle,
      String name)
    {
        String preference;

        try
        {
            preference = getDevicePreference(
              deviceHandle,
              name,
              null);
        } catch (Exception e)
        {
            preference = null;
            Trace.logError(unscramble(""),
              unscramble("") + e);
        }

        return preference;
    }

    /**
     * Stores the given preferences for the specified device to stored configuration
     * data.
     *
     * @param deviceHandle of the device whose preferences are being saved
     * @param properties   Properties instance containing all of the device
     *                     preferences for that device
     * @return 0
     */
    public int setUserDevicePreferences(
      String deviceHandle,
      Properties properties)
    {
        Enumeration propertyNames;
        Enumeration propertyValues;
        String propertyName;
        String propertyValue;

        // get all of the values in the properties
        propertyValues = properties.elements();

        // get all of the keys in the properties
        propertyNames = properties.keys();

        // iterate each of the elements in the properties
        while (propertyNames.hasMoreElements())
        {
            // get the property name
            propertyName = (String) propertyNames.nextElement();

            // get the property value
            propertyValue = (String) propertyValues.nextElement();

            // save the property
            try
            {
                setDevicePreference(
                  deviceHandle,
                  propertyName,
                  propertyValue);
            } catch (Exception e)
            {
                Trace.logError(unscramble(""),
                  unscramble("") + e);
            }

            if (AVWorksBranding.branchFlag != 0)
            {
                break;
            }
        }

        return 0;
    }

    /**
     * Stores the given device-specific preference for the specified device in stored
     * configuration data.
     *
     * @param deviceHandle the name of the device whose preference is to be stored
     * @param name         the name of the preference property to store
     * @param value        the setting of the preference
     * @return 0
     */
    public int setUserDevicePreference(
      String deviceHandle,
      String name,
      String value)
    {
        try
        {
            setDevicePreference(
              deviceHandle,
              name,
              value);
        } catch (Exception e)
        {
            Trace.logError(unscramble(""),
              unscramble("") + e);
        }

        return 0;
    }

    /**
     * Retrieves an application parameter, reading it from persistant storage when it
     * is not cached.
     *
     * @param name         the name of the parameter
     * @param defaultValue default value of the returned parameter
     * @return String value of the preference, or default if not found
     * @throws ExceptionRequestFailed   a request failed
     * @throws ExceptionNotSupported    when an operation is not supported
     */
    public String getApplicationPreference(
      String name,
      String defaultValue)
      throws ExceptionRequestFailed,
        ExceptionNotSupported
    {
        String value;
        Properties properties;

        Trace.logInfo(unscramble(""),
          unscramble("") + name + " " + unscramble("") + defaultValue);

        // make sure the global preferences are loaded
        if (globalPreferences == null)
        {
            // load the global preferences
            getGlobalPreferences();
        }
        properties = globalPreferences;

        // try to retrieve the property
        value = properties.getProperty(
          name);
        if ((value == null) || (value.length() <= 0))
        {
            try
            {
                value = OptionsDb.getStringValue(
                  name);
                globalPreferences.setProperty(
                  name,
                  value);
            } catch (ExceptionNoValue enov)
            {
                // use the default value originally supplied
                value = defaultValue;
            }
        }

        return value;
    }

    /**
     * Stores an application parameter to persistant storage with the associated name.
     * A null value removes the parameter.
     *
     * @param name  the name of the parameter
     * @param value the value to be stored
     * @throws ExceptionRequestFailed   a request failed
     * @throws ExceptionNotSupported    when an operation is not supported
     */
    public void setApplicationPreference(
      String name,
      String value)
      throws ExceptionRequestFailed,
        ExceptionNotSupported
    {
        String value2;
        Properties properties;

        Trace.logInfo(unscramble(""),
          unscramble("") + name + unscramble("") + value);

        // make sure the global preferences are loaded
        if (globalPreferences == null)
        {
            // load the global preferences
            getGlobalPreferences();
        }
        properties = globalPreferences;

        // get the property value for the preference provided
        value2 = properties.getProperty(
          name);

        // compare the requested value to the current saved value
        if ((value2 != null) && (value != null) && (value.compareTo(
          value2) == 0))
        {
            Trace.logInfo(unscramble(""),
              unscramble("") + name + unscramble(""));
            return;
        }

        // neither a saved value nor a new value
        if ((value2 == null) && (value == null))
        {
            Trace.logInfo(unscramble(""),
              unscramble("") + name + unscramble(""));
            OptionsDb.removeValue(
              name);
        }

        // check the value to save and name
        if (value != null)
        {
            Trace.logInfo(unscramble(""),
              unscramble("") + name + unscramble(""));
            globalPreferences.setProperty(
              name,
              value);
            OptionsDb.setValue(
              name,
              value);
        } else
        {
            Trace.logInfo(unscramble(""),
              unscramble("") + name + unscramble(""));
            globalPreferences.remove(
              name);
            OptionsDb.removeValue(
              name);
        }

        return;
    }

    /**
     * Stores an application parameter to persistant storage with the associated name.
     *
     * @param name  the name of the parameter
     * @param value the value to be stored
     * @throws ExceptionRequestFailed   a request failed
     * @throws ExceptionNotSupported    when an operation is not supported
     */
    public void setApplicationPreference(
      String name,
      int value)
      throws ExceptionRequestFailed,
        ExceptionNotSupported
    {

        setApplicationPreference(
          name,
          Integer.toString(
            value));
    }

    /**
     * Stores an application parameter to persistant storage with the associated name.
     *
     * @param name  the name of the parameter
     * @param value the value to be stored
     * @throws ExceptionRequestFailed   a request failed
     * @throws ExceptionNotSupported    when an operation is not supported
     */
    public void setApplicationPreference(
      String name,
      double value)
      throws ExceptionRequestFailed,
        ExceptionNotSupported
    {
        setApplicationPreference(
          name,
          Double.toString(
            value));
    }

    /**
     * Stores an application parameter to persistant storage with the associated name.
     *
     * @param name  the name of the parameter
     * @param value the value to be stored
     * @throws ExceptionRequestFailed   a request failed
     * @throws ExceptionNotSupported    when an operation is not supported
     */
    public void setApplicationPreference(
      String name,
      boolean value)
      throws ExceptionRequestFailed,
        ExceptionNotSupported
    {
        setApplicationPreference(
          name,
          new Boolean(
            value).toString());
    }

    /**
     * Retrieves a device parameter, reading it from persistant storage when it is not
     * cached.
     *
     * @param deviceName   name of the device
     * @param name         the name of the parameter
     * @param defaultValue default value of the returned parameter
     * @throws ExceptionRequestFailed   a request failed
     * @throws ExceptionNotSupported    when an operation is not supported
     */
    public String getDevicePreference(
      String deviceName,
      String name,
      String defaultValue)
      throws ExceptionRequestFailed,
        ExceptionNotSupported
    {
        String result;
        String deviceIdStr;
        Properties propertyList;

        Trace.logInfo(unscramble(""),
          unscramble("") + deviceName + unscramble("") + name +
            " " + unscramble("") + defaultValue);

        propertyList = (Properties) devicePreferenceCache.get(
          deviceName);
        if (propertyList == null)
        {
            getUserDevicePreferences(
              deviceName);
            propertyList = (Properties) devicePreferenceCache.get(
              deviceName);
            if (propertyList == null)
            {
                return defaultValue;
            }
        }

        result = propertyList.getProperty(
          name);
        if (result != null)
        {
            return result;
        }

        // assume the device name refers to a device ID
        deviceIdStr = deviceName;
        try
        {
            int deviceId;

            deviceId = Integer.parseInt(
              deviceIdStr);
            result = ServerPropertiesDb.getStringValue(
              deviceId, name);

            propertyList.setProperty(
              name, result);
        } catch (ExceptionNoValue unused)
        {
            result = defaultValue;
        }

        return result;
    }

    /**
     * Stores a device parameter to persistant storage with the associated name.
     *
     * @param deviceName name of the device
     * @param name       the name of the parameter
     * @param value      the value to be stored
     * @throws ExceptionRequestFailed   a request failed
     * @throws ExceptionNotSupported    when an operation is not supported
     */
    public void setDevicePreference(
      String deviceName,
      String name,
      String value)
      throws ExceptionRequestFailed,
        ExceptionNotSupported
    {
        String value2;
        String deviceIdStr;
        Properties propertyList;
        int deviceId;

        Trace.logInfo(unscramble(""),
          unscramble("") +
            deviceName + unscramble("") + name + unscramble("") + value);

        propertyList = (Properties) devicePreferenceCache.get(
          deviceName);
        if (propertyList == null)
        {
            getUserDevicePreferences(
              deviceName);
            propertyList = (Properties) devicePreferenceCache.get(
              deviceName);
            if (propertyList == null)
            {
                propertyList = new Properties();
            }
        }

        value2 = propertyList.getProperty(
          name);
        if ((value2 != null) && (value != null) && (value.compareTo(
          value2) == 0))
        {
            Trace.logInfo(unscramble(""),
              unscramble("") +
                deviceName + unscramble("") + name + unscramble(""));
            return;
        }

        // assume the device name refers to the device ID
        deviceIdStr = deviceName;
        try
        {
            deviceId = Integer.parseInt(
              deviceIdStr);
        } catch (Exception e)
        {
            Trace.logError(unscramble(""),
              unscramble(""), e);
            return;
        }

        try
        {
            ServerPropertiesDb.setValue(
              deviceId, name, value);

            propertyList.setProperty(
              name, value);

            Trace.logInfo(unscramble(""),
              unscramble("") + deviceName + unscramble("") + name + unscramble(""));
            return;
        } catch (Exception e)
        {
            Trace.logError(unscramble(""),
              unscramble(""), e);
        }
    }

    /**
     * Stores a device parameter to persistant storage with the associated name.
     *
     * @param deviceName name of the device
     * @param name       the name of the parameter
     * @param value      the value to be stored
     * @throws ExceptionRequestFailed   a request failed
     * @throws ExceptionNotSupported    when an operation is not supported
     */
    public void setDevicePreference(
      String deviceName,
      String name,
      int value)
      throws ExceptionRequestFailed,
        ExceptionNotSupported
    {
        setDevicePreference(
          deviceName,
          name,
          Integer.toString(
            value));
    }

    /**
     * Stores a device parameter to persistant storage with the associated name.
     *
     * @param deviceName name of the device
     * @param name       the name of the parameter
     * @param value      the value to be stored
     * @throws ExceptionRequestFailed   a request failed
     * @throws ExceptionNotSupported    when an operation is not supported
     */
    public void setDevicePreference(
      String deviceName,
      String name,
      double value)
      throws ExceptionRequestFailed,
        ExceptionNotSupported
    {

        setDevicePreference(
          deviceName,
          name,
          Double.toString(
            value));
    }


    /**
     * Stores a device parameter to persistant storage with the associated name.
     *
     * @param deviceName name of the device
     * @param name       the name of the parameter
     * @param value      the value to be stored
     * @throws ExceptionRequestFailed   a request failed
     * @throws ExceptionNotSupported    when an operation is not supported
     */
    public void setDevicePreference(
      String deviceName,
      String name,
      boolean value)
      throws ExceptionRequestFailed,
        ExceptionNotSupported
    {
        setDevicePreference(
          deviceName,
          name,
          new Boolean(
            value).toString());
    }

    /**
     * logs an event with the specified information to the trace log
     *
     * @param objectName  name of the object (device name, user name, etc)
     * @param objectType  an optional subdivision of the object name, or null
     * @param event       text description of the event
     * @param eventDetail optional detail string about the event, may be null
     * @throws ExceptionRequestFailed   a request failed
     * @throws ExceptionNotSupported    when an operation is not supported
     */
    public void logEvent(
      String objectName,
      String objectType,
      String event,
      String eventDetail)
      throws ExceptionRequestFailed,
        ExceptionNotSupported
    {

        Trace.logInfo(unscramble(""), "" + objectName + "" + objectType + "" + event +
          "" + eventDetail);

        return;
    }

    /**
     * The management application keeps no KVM key sequences for its devices.
     *
     * @return an error string, as for a sequence that is not found
     */
    public String getDeviceKVMSequence(
      String applianceKVM,
      String keySequence)
    {
        return "ERROR:" + keySequence;
    }

    /**
     * registers a window with the window manager
     *
     * @param window      the window to be registered
     * @param eventClass  class of event
     * @param connectType type of connection
     */
    public void registerWindow(
      Window window,
      String eventClass,
      int connectType
    )
    {
        Trace.logInfo(unscramble(""),
          unscramble("") + window.toString());
        AVWorksWindowManager.registerWindow(
          window.toString(),
          eventClass,
          connectType,
          window);

        return;
    }

    /**
     * Retrieves an unit-specific parameter from persistant storage. Throws an exception
     * if the property does not exist
     *
     * @param unitHandle   - handle of the unit
     * @param propertyType - type of unit the property belongs to
     * @param className    - the name of the parameter
     * @param propertyName - the name of the property
     * @throws ExceptionRequestFailed
     */
    public String getUnitPreference(
      String unitHandle,
      String propertyType,
      String className,
      String propertyName)
      throws ExceptionRequestFailed
    {
        try
        {
            if (propertyType.equalsIgnoreCase(
              unscramble("")))
            {
                int i;

                i = Integer.parseInt(
                  unitHandle);

                return AppliancePropertiesDb.getStringValue(
                  i,
                  className,
                  propertyName);
            } else if (propertyType.equalsIgnoreCase(
              unscramble("")))
            {
                int i;

                i = Integer.parseInt(
                  unitHandle);
                return ServerPropertiesDb.getStringValue(
                  i,
                  className,
                  propertyName);
            } else if (propertyType.equalsIgnoreCase(
              unscramble("")))
            {
                return AppliancePropertiesDb.getPortStringValue(
                  unitHandle,
                  className,
                  propertyName);
            }
        } catch (Exception e)
        {
            Trace.logError(unscramble(""),
              unscramble("") +
                propertyType + unscramble("") + unitHandle + unscramble(""));
            throw new ExceptionRequestFailed(
              unscramble(""),
              e);
        }

        throw new ExceptionRequestFailed(
          unscramble("") +
            propertyType);
    }

    /**
     * Stores an unit-specific parameter to persistant storage with the associated name.
     *
     * @param unitHandle   - handle of the unit
     * @param propertyType - type of unit the property belongs to
     * @param className    - the name of the parameter
     * @param propertyName - the property passed on with the name
     * @throws ExceptionRequestFailed
     */
    public void setUnitPreference(
      String unitHandle,
      String propertyType,
      String className,
      String propertyName)
      throws ExceptionRequestFailed
    {
        try
        {
            int i;

            if (propertyType.equalsIgnoreCase(
              unscramble("")))
            {
                i = Integer.parseInt(
                  unitHandle);
                AppliancePropertiesDb.setValue(
                  i,
                  className,
                  propertyName);
                return;
            }

            if (propertyType.equalsIgnoreCase(
              unscramble("")))
            {
                i = Integer.parseInt(
                  unitHandle);
                ServerPropertiesDb.setValue(
                  i,
                  className,
                  propertyName);
                return;
            }

            if (propertyType.equalsIgnoreCase(
              unscramble("")))
            {
                AppliancePropertiesDb.setPortValue(
                  unitHandle,
                  className,
                  propertyName);
                return;
            }
            throw new ExceptionRequestFailed(
              unscramble("") +
                propertyType);
        } catch (NumberFormatException e)
        {
            Trace.logError(unscramble(""),
              unscramble("") + unitHandle);
            throw new ExceptionRequestFailed(
              unscramble(""),
              e);
        }
    }

    /**
     * Cached global preferences
     */
    private static Properties globalPreferences = null;

    /**
     * Cached device preferences, keyed by device handle
     */
    private static HashMap devicePreferenceCache = new HashMap();

    /**
     * Decodes an obfuscated string
     */
    private static String unscramble(
      String sIn)
    {
        char[] inBuffer;
        char[] fixKey;
        char ch;

        inBuffer = sIn.toCharArray();

        fixKey = new char[5];
        fixKey[0] = 0x05;
        fixKey[1] = 0x0F;
        fixKey[2] = 0x69;
        fixKey[3] = 0x1F;
        fixKey[4] = 0x77;

        for (int i = 0, l = inBuffer.length; i < l; i++)
        {
            ch = inBuffer[i];
            inBuffer[i] = (char) ((int) ch ^ (int) fixKey[i % 5]);
        }

        return new String(
          inBuffer);
    }
}
