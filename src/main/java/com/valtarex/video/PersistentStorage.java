/*
 * Keeps three sets of string preferences in memory (one for a single device, one global, one per
 * user) and saves each set to its own file as alternating Java-serialized key and value strings.
 * The constructors fill the sets from those files through initStorage, or adopt caller-supplied
 * Properties, and every read ends quietly at the first error, leaving an empty or partial set.
 * Each setter changes the in-memory set and, unless told not to, rewrites that set's whole file.
 * The other InterfaceViewer3 methods here do nothing and return 0, null or an empty string.
 */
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



/**
 * Only the preference methods and the file helpers do real work; power, session, logging and
 * window calls are inert in this class.
 */
public class PersistentStorage implements InterfaceViewer3 {

    private static final String TRACE_CONTEXT = "PersistentStorage";
    private final static String FILE_EXTENSION = ".dat";
    /**
     * Global and user file names are prefixed with m_strUserHome and m_strFileSeparator; when both
     * are empty the files resolve against the working directory.
     */
    private final static String FILE_GLOBALS = "avctVideoGlobal" + FILE_EXTENSION;
    private final static String FILE_USER = "avctVideoUser" + FILE_EXTENSION;
    public final static String APPLIANCE_UNIT_TYPE = "Appliance";
    public final static String DEVICE_UNIT_TYPE = "Device";

    /**
     * A null address makes initStorage skip the device file entirely, leaving the device set
     * empty.
     */
    private String          m_szIPAddress = null;
    private String          m_szRipId;
    private int             m_nPortNumber;
    private int             m_nChannel;

    private Properties      m_propUserDevice;
    private Properties      m_propGlobal;
    private Properties      m_propUser;

    private String          m_strFileSeparator;
    private String          m_strUserHome;

    public PersistentStorage(
        String szIPAddress,
        int nPortNumber,
        String szRipId,
        int nChannel)
    {
        // Colons are replaced because the address becomes part of the device file name, e.g.
        // "fe80::1" turns into "fe80__1".
        m_szIPAddress = szIPAddress.replace(':', '_');
        m_szRipId = szRipId;
        m_nPortNumber = nPortNumber;
        m_nChannel = nChannel;
        m_strFileSeparator = "";
        m_strUserHome = "";
        initStorage();
    }

    public PersistentStorage(
        String szIPAddress,
        int nPortNumber,
        String szRipId,
        int nChannel,
        String strFileSeparator,
        String strUserHome)
    {
        m_szIPAddress = szIPAddress.replace(':', '_');
        m_szRipId = szRipId;
        m_nPortNumber = nPortNumber;
        m_nChannel = nChannel;
        m_strFileSeparator = strFileSeparator;
        m_strUserHome = strUserHome;
        initStorage();
    }

    public PersistentStorage(
        String strFileSeparator,
        String strUserHome)
    {
        // No device is given, so only the global and user files are loaded.
        m_szIPAddress = null;
        m_szRipId = null;
        m_nPortNumber = 0;
        m_nChannel = 0;
        m_strFileSeparator = strFileSeparator;
        m_strUserHome = strUserHome;
        initStorage();
    }

    /**
     * Loads the device, global and user sets in that order; each block swallows its own exception
     * so a missing or damaged file never stops the next one from loading.
     */
    private void initStorage()
    {
        ObjectInputStream inputStream = null;
        try
        {
            if (m_szIPAddress != null)
            {
                m_propUserDevice = new Properties();
                String szFileName =
                    m_strUserHome +
                    m_strFileSeparator +
                    m_szIPAddress +
                    "-" +
                    m_nPortNumber +
                    "-" +
                    m_szRipId +
                    "-" +
                    m_nChannel +
                    FILE_EXTENSION;
                File file = new File(szFileName);
                // createNewFile creates an empty file if none exists; the ObjectInputStream
                // constructor then fails on its missing stream header, the stream is closed and
                // the rethrown exception lands in the outer catch, giving an empty device set.
                file.createNewFile();
                FileInputStream fileStream = new FileInputStream(file);
                try
                {
                    inputStream = new ObjectInputStream(fileStream);
                }
                catch (Exception e)
                {
                    fileStream.close();
                    throw e;
                }
                // key/value pairs are read until the end of the stream throws
                while(true)
                {
                    // A stored object that is not a String raises ClassCastException, which also
                    // ends the load while keeping the pairs read so far.
                    String key = (String) inputStream.readObject();
                    String value = (String) inputStream.readObject();
                    m_propUserDevice.put(key, value);
                }
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
            // Both calls are guarded separately so a failing reset cannot skip the close; if no
            // stream was opened they throw and the exception is ignored.
            try { inputStream.reset(); } catch(Exception e){}
            try { inputStream.close(); } catch(Exception e){}
        }

        try
        {
            m_propGlobal = new Properties();
            // A missing global file raises FileNotFoundException here and leaves m_propGlobal
            // empty.
            inputStream = new ObjectInputStream(new FileInputStream(m_strUserHome + m_strFileSeparator + FILE_GLOBALS));
            while(true)
            {
                String key = (String) inputStream.readObject();
                String value = (String) inputStream.readObject();
                m_propGlobal.put(key, value);
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
            try { inputStream.reset(); } catch(Exception e){}
            try { inputStream.close(); } catch(Exception e){}
        }

        try
        {
            m_propUser = new Properties();
            // Same pattern for the user file; a missing file simply means no user preferences.
            inputStream = new ObjectInputStream(new FileInputStream(m_strUserHome + m_strFileSeparator + FILE_USER));
            while(true)
            {
                String key = (String) inputStream.readObject();
                String value = (String) inputStream.readObject();
                m_propUser.put(key, value);
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
            try { inputStream.reset(); } catch(Exception e){}
            try { inputStream.close(); } catch(Exception e){}
        }
    }

    /**
     * Starts with empty device and user sets and reads only the global file, by its bare name from
     * the working directory.
     */
    public PersistentStorage()
    {
        m_szIPAddress = "";
        m_szRipId = "";
        m_nPortNumber = 0;
        m_nChannel = 0;
        m_strFileSeparator = "";
        m_strUserHome = "";
        ObjectInputStream inputStream = null;
        try
        {
            m_propUserDevice = new Properties();

            m_propGlobal = new Properties();

            m_propUser = new Properties();

            // Any failure here, including a missing file, is swallowed and leaves the global set
            // empty.
            inputStream = new ObjectInputStream(new FileInputStream(FILE_GLOBALS));
			while(true)
			{
				String key = (String) inputStream.readObject();
				String value = (String) inputStream.readObject();
				m_propGlobal.put(key, value);
			}
        }
        catch (Exception e)
        {
        }
        finally
        {
            try { inputStream.reset(); } catch(Exception e){}
            try { inputStream.close(); } catch(Exception e){}
        }
    }

    /**
     * Uses the given Properties objects directly without reading any file; later setters change
     * and save these same objects.
     */
    public PersistentStorage(Properties property, Properties global, Properties user)
    {
        m_szIPAddress = "";
        m_szRipId = "";
        m_strFileSeparator = "";
        m_strUserHome = "";
        m_propUserDevice = property;

        m_propGlobal = global;

        m_propUser = user;
    }

    /**
     * Applies each entry without writing, then saves the file once; Properties.getProperty returns
     * null for a non-String value, which makes that key be removed instead of set. Always returns
     * 0.
     */
    public int setGlobalPreferences(Properties prop)
    {
        if (m_propGlobal == null)
        {
            m_propGlobal = new Properties();
        }

        for (Enumeration e = prop.keys(); e.hasMoreElements() ;)
        {
            String szName = (String)e.nextElement();
            setGlobalPreference(szName, prop.getProperty(szName), false);
        }
        writeGlobalPreferences();
        return 0;
    }

    public Properties getGlobalPreferences()
    {
        // Returns a shallow copy, so callers can add or remove keys without touching the stored
        // set.
        Properties prop = new Properties();
        for (Enumeration e = m_propGlobal.keys(); e.hasMoreElements() ;)
        {
            String szName = (String)e.nextElement();
            prop.put(szName, m_propGlobal.get(szName));
        }
        return prop;
    }

    public String getGlobalPreference(String szName)
    {
        String szValue = null;

        if (m_propGlobal.containsKey(szName))
        {
            szValue = (String) m_propGlobal.get(szName);
        }
        return szValue;
    }

    public int setGlobalPreference(String szName, String szValue)
    {
        return setGlobalPreference(szName, szValue, true);
    }

    /**
     * Setting the value already stored returns early without a write; a null value removes the
     * key. Example: stored "5", new "5" gives no file write; new "6" replaces it and, with
     * bUpdateFile true, the whole global file is rewritten.
     */
    public int setGlobalPreference(String szName, String szValue, boolean bUpdateFile)
    {
        if (szValue != null)
        {
            // compareTo returning 0 means the two strings are equal.
            if ((m_propGlobal.containsKey(szName)) &&
                (szValue.compareTo((String) m_propGlobal.get(szName)) == 0))
            {
                return 0;
            }
            m_propGlobal.put(szName, szValue);
        }
        else
        {
            m_propGlobal.remove(szName);
        }

        if (bUpdateFile)
        {
            writeGlobalPreferences();
        }
        return 0;
    }

    public int setGlobalPreference(String szName, int nValue)
    {
        // Numbers and booleans are stored as text, e.g. 42 becomes "42" and 0.5 becomes "0.5";
        // readers must parse them back.
        return (setGlobalPreference(szName, Integer.toString(nValue)));
    }

    public int setGlobalPreference(String szName, double dValue)
    {
        return (setGlobalPreference(szName, Double.toString(dValue)));
    }

    public int setGlobalPreference(String szName, boolean bValue)
    {
        return (setGlobalPreference(szName, bValue ? "true":"false"));
    }

    /**
     * szUnitType is ignored; every unit type sees the same single device set.
     */
    public Properties getUserDevicePreferences(String szUnitType)
    {
        Properties prop = new Properties();
        for (Enumeration e = m_propUserDevice.keys(); e.hasMoreElements() ;)
        {
            String szName = (String)e.nextElement();
            prop.put(szName, m_propUserDevice.get(szName));
        }
        return prop;
    }

    public String getUserDevicePreference(String szUnitType, String szName)
    {
        String szValue = null;
        if (m_propUserDevice.containsKey(szName))
        {
            szValue = (String) m_propUserDevice.get(szName);
        }
        return szValue;
    }

    /**
     * Same batch pattern as setGlobalPreferences: apply each entry without writing, then save the
     * device file once.
     */
    public int setUserDevicePreferences(String szUnitType, Properties prop)
    {
        if (m_propUserDevice == null)
        {
            m_propUserDevice = new Properties();
        }

        for (Enumeration e = prop.keys(); e.hasMoreElements() ;)
        {
            String szName = (String)e.nextElement();
            setUserDevicePreference(szUnitType, szName, prop.getProperty(szName), false);
        }
        writeUserDevicePreferences();
        return 0;
    }

    public int setUserDevicePreference(String szUnitType, String szName, String szValue)
    {
        return setUserDevicePreference(szUnitType, szName, szValue, true);
    }

    /**
     * Same rules as the global setter: an unchanged value skips the write and null removes the
     * key.
     */
    public int setUserDevicePreference(String szUnitType, String szName, String szValue, boolean bUpdateFile)
    {
        if (szValue != null)
        {
            if ((m_propUserDevice.containsKey(szName)) &&
                (szValue.compareTo((String) m_propUserDevice.get(szName)) == 0))
            {
                return 0;
            }
            m_propUserDevice.put(szName, szValue);
        }
        else
        {
            m_propUserDevice.remove(szName);
        }

        if (bUpdateFile)
        {
            writeUserDevicePreferences();
        }
        return 0;
    }

    public int setUserDevicePreference(String szUnitType, String szName, int nValue)
    {
        return (setUserDevicePreference(szUnitType, szName, Integer.toString(nValue)));
    }

    public int setUserDevicePreference(String szUnitType, String szName, double dValue)
    {
        return (setUserDevicePreference(szUnitType, szName, Double.toString(dValue)));
    }

    public int setUserDevicePreference(String szUnitType, String szName, boolean bValue)
    {
        return (setUserDevicePreference(szUnitType, szName, bValue ? "true":"false"));
    }

    /**
     * Batches user entries and saves the user file once, as the other bulk setters do.
     */
    public int setUserPreferences(Properties prop)
    {
        if (m_propUser == null)
        {
            m_propUser = new Properties();
        }

        for (Enumeration e = prop.keys(); e.hasMoreElements() ;)
        {
            String szName = (String)e.nextElement();
            setUserPreference(szName, prop.getProperty(szName), false);
        }
        writeUserPreferences();
        return 0;
    }

    public int setUserPreference(String szName, String szValue)
    {
        return setUserPreference(szName, szValue, true);
    }

    /**
     * Same rules as the global setter, applied to the user set and the user file.
     */
    public int setUserPreference(String szName, String szValue, boolean bUpdateFile)
    {
        if (szValue != null)
        {
            if ((m_propUser.containsKey(szName)) &&
                (szValue.compareTo((String) m_propUser.get(szName)) == 0))
            {
                return 0;
            }
            m_propUser.put(szName, szValue);
        }
        else
        {
            m_propUser.remove(szName);
        }

        if (bUpdateFile)
        {
            writeUserPreferences();
        }
        return 0;
    }

    public Properties getUserPreferences()
    {
        Properties prop = new Properties();
        for (Enumeration e = m_propUser.keys(); e.hasMoreElements() ;)
        {
            String szName = (String)e.nextElement();
            prop.put(szName, m_propUser.get(szName));
        }
        return prop;
    }

    public String getUserPreference(String szName)
    {
        String szValue = null;
        if (m_propUser.containsKey(szName))
        {
            szValue = (String) m_propUser.get(szName);
        }
        return szValue;
    }

    /**
     * Logging, power and lifecycle calls below are no-ops returning 0.
     */
    public int logEvent(int severity, String[] strParameters)
    {
        return 0;
    }

    public int getPowerState(String szVideo)
    {
        return 0;
    }

    public int powerCycle(String szVideo)
    {
        return 0;
    }

    public int powerOff(String szVideo)
    {
        return 0;
    }

    public int powerOn(String szVideo)
    {
        return 0;
    }

    /**
     * Returns null, so no session is ever started through this class.
     */
    public SessionStatus startSession(
        String szIPAddress,
        int nTcpPort)
    {

        return null;
    }

    public void destroy()
    {
    }

	public int init(Properties propConfig)
	{
		return 0;
	}
	
    /**
     * Rebuilds the device file name exactly as initStorage does and overwrites it with key, value,
     * key, value in Properties enumeration order, the layout initStorage reads back. Returns 1 on
     * any failure, 0 otherwise.
     */
    private int writeUserDevicePreferences()
    {
        int nRC = 0;
        ObjectOutputStream outputStream = null;
        try
        {
            outputStream = new ObjectOutputStream(
                new FileOutputStream(m_strUserHome +
                m_strFileSeparator +
                m_szIPAddress +
                "-" + m_nPortNumber +
                "-" +
                m_szRipId +
                "-" +
                m_nChannel +
                FILE_EXTENSION));

            for (Enumeration e = m_propUserDevice.keys(); e.hasMoreElements() ;)
            {
                String szName = (String) e.nextElement();
                outputStream.writeObject(szName);
                outputStream.writeObject(m_propUserDevice.getProperty(szName));
            }
        }
        catch (Exception e)
        {
            Trace.logError("VideoViewerTrace", e.getMessage(), e);
            nRC = 1;
        }
        finally
        {
            try
            {
                // close flushes the buffered objects to disk; if the stream never opened this
                // throws and the result becomes 1.
                outputStream.reset();
                outputStream.close();
            }
            catch (Exception e)
            {
                nRC = 1;
            }
        }
        return nRC;

    }

    /**
     * Same layout as the device writer, but failures are only logged at info level and no status
     * is returned.
     */
    private void writeGlobalPreferences()
    {
        ObjectOutputStream outputStream = null;
        try
        {
            outputStream = new ObjectOutputStream(
                new FileOutputStream(m_strUserHome + m_strFileSeparator + FILE_GLOBALS));

            for (Enumeration e = m_propGlobal.keys(); e.hasMoreElements() ;)
            {
                String szName = (String) e.nextElement();
                outputStream.writeObject(szName);
                outputStream.writeObject(m_propGlobal.getProperty(szName));
            }
        }
        catch (Exception e)
        {
            Trace.logInfo(TRACE_CONTEXT, "(PersistentStorage writeAppPreferences) " + e.getMessage());
        }
        finally
        {
            try
            {
                outputStream.reset();
                outputStream.close();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * User-file counterpart of writeGlobalPreferences, with the same silent handling of failures.
     */
    private void writeUserPreferences()
    {
        ObjectOutputStream outputStream = null;
        try
        {
            outputStream = new ObjectOutputStream(
                new FileOutputStream(m_strUserHome + m_strFileSeparator + FILE_USER));

            for (Enumeration e = m_propUser.keys(); e.hasMoreElements() ;)
            {
                String szName = (String) e.nextElement();
                outputStream.writeObject(szName);
                outputStream.writeObject(m_propUser.getProperty(szName));
            }
        }
        catch (Exception e)
        {
            Trace.logInfo(TRACE_CONTEXT, "(PersistentStorage writeAppPreferences) " + e.getMessage());
        }
        finally
        {
            try
            {
                outputStream.reset();
                outputStream.close();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Always returns an empty string, whatever unit type and name are given.
     */
    public String getDeviceKVMSequence(String szUnitType, String szName)
    {
        return "";
    }

    /**
     * Does nothing with the window or its source.
     */
    public void registerWindow(Window window, String szSourceIDString, int nPort)
    {

    }
}
