package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.interfaces.InterfaceViewer3;
import com.valtarex.lib.interfaces.SessionStatus;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Properties;

public class PersistentStorage implements InterfaceViewer3 {
	private Properties	userDevicePrefs;
	private Properties	globalPrefs;
	private Properties	userPrefs;

	private String      storageKey;
	private String      storageTag;
	private int         storagePort;
	private int         storageIndex;

    private String      filePrefix;
    private String      storageDir;

    public PersistentStorage(String key, int port, String tag, int index)
    {
		storageKey = key;
        storageTag  = tag;
        storagePort  = port;
        storageIndex = index;
        filePrefix = "";
        storageDir = "";
        initStorage();
    }

    public PersistentStorage(String key, int port, String tag, int index, String filePrefix, String directory)
    {
        this.storageKey  = key;
        this.storageTag   = tag;
        this.storagePort  = port;
        this.storageIndex = index;
        this.filePrefix   = filePrefix;
        this.storageDir  = directory;
        initStorage();
    }

    private void initStorage()
    {
        ObjectInputStream ois = null;
        try
        {
            String fileName;
            FileInputStream fis;
            userDevicePrefs = new Properties();

            fileName = storageDir+filePrefix+storageKey+storagePort+storageTag+storageIndex+decodeString("");
            File f = new File(fileName);
            // create the file in case this is the first run and
            // a read would fail
            f.createNewFile();
            fis = new FileInputStream(f);
            ois = new ObjectInputStream(fis);

            while (true)
            {
                String key = (String) ois.readObject();
                String obj = (String) ois.readObject();
                userDevicePrefs.put(key, obj);
            }
        }
        catch (Exception exp)
        {
        }
        finally
        {
            try { ois.reset(); ois.close(); } catch(Exception exp){}
        }
        try
        {
            globalPrefs = new Properties();
            ois = new ObjectInputStream(new FileInputStream(storageDir+filePrefix+decodeString("")));
            while (true)
            {
                String key = (String) ois.readObject();
                String obj = (String) ois.readObject();
                globalPrefs.put(key, obj);
            }
        }
        catch (Exception exp)
        {
        }
        finally
        {
            try { ois.reset(); ois.close(); } catch(Exception exp){}
        }
        try
        {
            userPrefs = new Properties();
            ois = new ObjectInputStream(new FileInputStream(storageDir+filePrefix+decodeString("")));
            while (true)
            {
                String key = (String) ois.readObject();
                String obj = (String) ois.readObject();
                userPrefs.put(key, obj);
            }
        }
        catch (Exception exp)
        {
        }
        finally
        {
            try { ois.reset(); ois.close(); } catch(Exception exp){}
        }
    }

    /**
    * Constructor that allows the property tables to be provided
    */
    public PersistentStorage(Properties userDevicePrefs, Properties globalPrefs, Properties userPrefs)
    {
        this.userDevicePrefs = userDevicePrefs;
        this.globalPrefs = globalPrefs;
        this.userPrefs = userPrefs;
    }

    /**
    * Constructor to get the startup stuff which isn't the really device specific
    * stuff.
    */
    public PersistentStorage()
    {
        ObjectInputStream ois = null;
		this.storageKey = "";
		this.storageTag = "";
		this.storagePort = 0;
		this.storageIndex = 0;
        try
        {
            userDevicePrefs     = new Properties();
            globalPrefs         = new Properties();
            userPrefs             = new Properties();
            ois = new ObjectInputStream(new FileInputStream(decodeString("")));
            while (true)
            {
                String key = (String)ois.readObject();
                String obj = (String)ois.readObject();
                globalPrefs.put(key, obj);
            }
        }
        catch (Exception exp)
        {
        }
        finally
        {
            try { ois.reset(); ois.close(); } catch(Exception exp){}
        }
    }

    /**
    * sets the preferences stored globally
    *
    * @param globalPrefs_ Properties
    * @return int
    */
    public int setGlobalPreferences(Properties globalPrefs_)
    {
        if(globalPrefs == null)
            globalPrefs = new Properties();
        Enumeration e = globalPrefs_.keys();
        while(e.hasMoreElements())
        {
            String key = (String)e.nextElement();
            setGlobalPreference(key, globalPrefs_.getProperty(key), false);
        }
        // save the data
        writeGlobalPreferences();
        return 0;
    }

    public Properties getGlobalPreferences()
    {
        Properties h = new Properties();
        Enumeration e = globalPrefs.keys();
        while(e.hasMoreElements())
        {
            String key = (String)e.nextElement();
            h.put(key, globalPrefs.get(key));
        }
        return h;
    }

    /**
    * Gets the String value of the specified global preference
    *
    * @param name String
    * @return String
    */
    public String getGlobalPreference(String name)
    {
        String value = null;
        if(globalPrefs.containsKey(name))
            value = (String)globalPrefs.get(name);
        return value;
    }

    /**
    * Sets the specified global preference with the value given
    *
    * @param name String
    * @param value String
    * @return int
    */
    public int setGlobalPreference(String name, String value)
    {
        return setGlobalPreference(name, value, true);
    }

    /**
    * Sets the specified global preference with the value given
    *
    * @param name String
    * @param value String
    * @return int
    */
    public int setGlobalPreference(String name, String value, boolean saveNwrite /*usually save and write*/)
    {
        if (value != null)
        {
            if(globalPrefs.containsKey(name))
            {
                if (value.compareTo((String) globalPrefs.get(name)) != 0)
                {
                    globalPrefs.put(name, value);
                }
                else
                {
                    return 0; // unchanged, nothing to write
                }
            }
            else
            {
                globalPrefs.put(name, value);
            }
        }
        else
        {
            globalPrefs.remove(name);
        }

        if(saveNwrite)
            writeGlobalPreferences();

        return 0;
    }

    /**
    * Sets the specified global preference with the value given
    *
    * @param name String
    * @param value int
    * @return int
    */
    public int setGlobalPreference(String name, int value)
    {
        return setGlobalPreference(name,Integer.toString(value));
    }

    /**
    * Sets the specified global preference with the value given
    *
    * @param name String
    * @param value double
    * @return int
    */
    public int setGlobalPreference(String name, double value)
    {
        return setGlobalPreference(name, Double.toString(value));
    }

    /**
    * Sets the specified global preference with the value given
    *
    * @param name String
    * @param value boolean
    * @return int
    */
    public int setGlobalPreference(String name, boolean value)
    {
        return setGlobalPreference(name, value?decodeString(""):decodeString(""));
    }


    /**
    * Returns all of the preferences specific to the user and device
    */
    public Properties getUserDevicePreferences(String objType)
    {
        Properties h = new Properties();
        Enumeration e = userDevicePrefs.keys();
        while(e.hasMoreElements())
        {
            String key = (String)e.nextElement();
            h.put(key, userDevicePrefs.get(key));
        }
        return h;
    }

    /**
    * Gets the String value of the user device preference specified by name
    *
    * @param name String
    * @return String
    */
    public String getUserDevicePreference(String objType, String name)
    {
        String value = null;
        if(userDevicePrefs.containsKey(name))
            value = (String)userDevicePrefs.get(name);
        return value;
    }

    /**
    * Stores the key and value pair of the property hashtable as needed to the persistent store
    * specific to the user and device
    *
    * @param userDevicePrefs_ Properties
    * @return int
    */
    public int setUserDevicePreferences(String objType, Properties userDevicePrefs_)
    {
        if(userDevicePrefs == null)
            userDevicePrefs = new Properties();
        Enumeration e = userDevicePrefs_.keys();
        while(e.hasMoreElements())
        {
            String key = (String)e.nextElement();
            setUserDevicePreference(objType, key, userDevicePrefs_.getProperty(key), false);
        }
        // save the data
        writeUserDevicePreferences();
        return 0;
    }

    /**
    * Sets the specified user device preference with the value given
    * specific to the user and device
    */
    public int setUserDevicePreference(String objType, String name, String value)
    {
        return setUserDevicePreference(objType, name, value, true);
    }

    /**
    * Sets the specified user device preference with the value given
    * specific to the user and device
    */
    public int setUserDevicePreference(String objType, String name, String value, boolean saveNwrite /*usually save and write*/)
    {
        if (value != null)
        {
            if(!userDevicePrefs.containsKey(name))
            {
                userDevicePrefs.put(name, value);
            }
            else
            {
                if (value.compareTo((String) userDevicePrefs.get(name)) != 0)
                {
                    userDevicePrefs.put(name, value);
                }
                else
                {
                    return 0; // for the saveNwrite case
                }
            }
        } // null means just remove
        else
        {
            userDevicePrefs.remove(name);
        }

        if(saveNwrite)
            writeUserDevicePreferences();

        return 0;
    }

    /**
    * Sets the specified user device preference with the value given
    * specific to the user and device
    */
    public int setUserDevicePreference(String objType, String name, int value)
    {
        return setUserDevicePreference(objType, name, Integer.toString(value));
    }

    /**
    * Sets the specified user device preference with the value given
    * specific to the user and device
    */
    public int setUserDevicePreference(String objType, String name, double value)
    {
        return setUserDevicePreference(objType, name, Double.toString(value));
    }

    /**
    * Sets the specified user device preference with the value given
    * specific to the user and device
    */
    public int setUserDevicePreference(String objType, String name, boolean value)
    {
        return setUserDevicePreference(objType, name, value?decodeString(""):decodeString(""));
    }

    /**
     * Sets all of the user preferences.
     *
     * @param infoMap_ The preferences.
     */
    public int setUserPreferences(Properties infoMap_)
    {
        if(userPrefs == null)
            userPrefs = new Properties();
        Enumeration e = infoMap_.keys();
        while(e.hasMoreElements())
        {
            String key = (String)e.nextElement();
            setUserPreference(key, infoMap_.getProperty(key), false);
        }
        // save the data
        writeUserPreferences();
        return 0;
    }

    /**
    * Sets the specified user preference with the value given
    *
    * @param name String
    * @param value String
    * @return int
    */
    public int setUserPreference(String name, String value)
    {
        return setUserPreference(name, value, true);
    }

    /**
    * Sets the specified user preference with the value given
    *
    * @param name String
    * @param value String
    * @return int
    */
    public int setUserPreference(String name, String value, boolean saveNwrite /*usually save and write*/)
    {
        if (value != null)
        {
            if(!userPrefs.containsKey(name))
            {
                userPrefs.put(name, value);
            }
            else
            {
                if (value.compareTo((String) userPrefs.get(name)) != 0)
                {
                    userPrefs.put(name, value);
                }
                else
                {
                    return 0; // for the saveNwrite case
                }
            }
        } // null means just remove
        else
        {
            userPrefs.remove(name);
        }

        if(saveNwrite)
            writeUserPreferences();

        return 0;
    }

    /**
     * returns all of the user preferences
     */
    public Properties getUserPreferences()
    {
        Properties h = new Properties();
        Enumeration e = userPrefs.keys();
        while(e.hasMoreElements())
        {
            String key = (String)e.nextElement();
            h.put(key, userPrefs.get(key));
        }
        return h;
    }

    /**
    * Gets the String value of the specified user preference.
    *
    * @param name The user preference name.
    * @return The preference value.
    */
    public String getUserPreference(String name)
    {
        String value = null;

        if (userPrefs.containsKey(name))
        {
            value =  (String)(userPrefs.get(name));
        }
        return value;
    }

    // stub methods
    public int logEvent(int eventType, String[] eventData){return 0;}
    public int getPowerState(String deviceName){return 0;}
    public int powerCycle(String deviceName){return 0;}
    public int powerOff(String deviceName){return 0;}
    public int powerOn(String deviceName){return 0;}
    public SessionStatus startSession(String target, int port){return null;}
    public void destroy(){}
    public int init(Properties sessionData){return 0;}

    private int writeUserDevicePreferences(){
        ObjectOutputStream oos = null;
        int ret = 0;
		try
		{
			oos = new ObjectOutputStream(new FileOutputStream(storageDir+filePrefix+storageKey+storagePort+storageTag+storageIndex+decodeString("")));
			Enumeration e = userDevicePrefs.keys();
			while(e.hasMoreElements())
			{
				String key = (String) e.nextElement();
				oos.writeObject(key);
				oos.writeObject(userDevicePrefs.getProperty(key));
			}
		}
		catch (Exception exp)
		{
			Trace.logError(decodeString(""),exp.getMessage(),exp);
			ret = 1;
		}
		finally
		{
			try { oos.reset(); oos.close(); } catch(Exception exp){ret = 1;}
		}
        return ret;
    }


    private void writeGlobalPreferences(){
        ObjectOutputStream oos = null;
        try
        {
            oos = new ObjectOutputStream(new FileOutputStream(storageDir+filePrefix+decodeString("")));
            Enumeration e = globalPrefs.keys();
            while(e.hasMoreElements())
            {
                String key = (String) e.nextElement();
                oos.writeObject(key);
                oos.writeObject(globalPrefs.getProperty(key));
            }
        }
        catch (Exception exp)
        {
            Trace.logInfo(decodeString(""),decodeString("")+exp.getMessage());
        }
        finally
        {
            try { oos.reset(); oos.close(); } catch(Exception exp){}
        }
    }

    private void writeUserPreferences(){
        ObjectOutputStream oos = null;
        try
        {
            oos = new ObjectOutputStream(new FileOutputStream(storageDir+filePrefix+decodeString("")));
            Enumeration e = userPrefs.keys();
            while(e.hasMoreElements())
            {
                String key = (String) e.nextElement();
                oos.writeObject(key);
                oos.writeObject(userPrefs.getProperty(key));
            }
        }
        catch (Exception exp)
        {
            Trace.logInfo(decodeString(""),decodeString("")+exp.getMessage());
        }
        finally
        {
            try { oos.reset(); oos.close(); } catch(Exception exp){}
        }
    }

    /**
    * Registers a window object for screen overlay use; does nothing here
    */
    public void registerWindow(Window w, String keyboard, int iHookCtrlKeys)
    {
    }

    // decodes an obfuscated string literal by XOR with a repeating 5-value key
    private static String decodeString(String s) {
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 93;
					break;
				case 1:
					key = 17;
					break;
				case 2:
					key = 83;
					break;
				case 3:
					key = 34;
					break;
				default:
					key = 36;
					break;
			}
			chars[i] ^= key;
		}
		return new String(chars);
	}

}
