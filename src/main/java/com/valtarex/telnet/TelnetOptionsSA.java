/*
 * Keeps three preference sets in memory, each loaded once from its own properties file by the
 * constructor and written back in full by every setter, so after a change the file matches the
 * set. Getters of a whole set hand out clones, while single-value getters read the stored set
 * directly. The InterfaceViewer3 methods that need a management application do nothing here or
 * return fixed values (0, null or an empty string).
 */
package com.valtarex.telnet;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.interfaces.InterfaceViewer3;
import com.valtarex.lib.interfaces.SessionStatus;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Stand-alone preferences of the terminal windows, used when no management application supplies
 * an InterfaceViewer3. Global, user and per-device (address and port) preferences are kept in
 * properties files in the user's home directory: telnetGlobal.properties, telnetUser.properties
 * and telnet-&lt;address&gt;-&lt;port&gt;.properties.
 */
public class TelnetOptionsSA implements InterfaceViewer3
{
    /**
     * Context name under which read and write failures are logged.
     */
    private static final String TRACE_CONTEXT = "TelnetOptionsSA";
    private static final String FILE_EXTENSION = ".properties";
    /**
     * These two names are shared by every device; only the device file name depends on address and
     * port.
     */
    private static final String FILE_GLOBALS = "telnetGlobal" + FILE_EXTENSION;
    private static final String FILE_USER = "telnetUser" + FILE_EXTENSION;

    /**
     * Address with colons turned into underscores, used only to build the device file name.
     */
    private String     m_szIPAddress;
    private int        m_nPortNumber;
    /**
     * Ends with the separator, so file names can be appended directly.
     */
    private String     m_strUserHome;

    /**
     * Each set starts empty and is filled by the constructor if its file exists; the setters
     * change these objects in place.
     */
    private Properties m_propUserDevice = new Properties();
    private Properties m_propGlobal = new Properties();
    private Properties m_propUser = new Properties();

    public TelnetOptionsSA(String szIPAddress, int nPortNumber)
    {
        // Colons are replaced so the address can be part of a file name.
        m_szIPAddress = szIPAddress.replace(':', '_');
        m_nPortNumber = nPortNumber;
        m_strUserHome = System.getProperty("user.home") + File.separator;
        // getUserDeviceFileName reads the address, port and home fields, so all three must be set
        // before this call.
        readFile(getUserDeviceFileName(), m_propUserDevice);
        readFile(m_strUserHome + FILE_GLOBALS, m_propGlobal);
        readFile(m_strUserHome + FILE_USER, m_propUser);
    }

    /**
     * Builds home + "telnet-" + address + "-" + port + ".properties"; for address "a:b" and port
     * 23 the name ends in telnet-a_b-23.properties.
     */
    private String getUserDeviceFileName()
    {
        return m_strUserHome + "telnet-" + m_szIPAddress + "-" + m_nPortNumber + FILE_EXTENSION;
    }

    /**
     * A missing or unreadable file leaves the set empty.
     */
    private void readFile(String szFileName, Properties prop)
    {
        File file = new File(szFileName);
        // A missing file is not an error: the set stays empty and nothing is logged.
        if (!file.exists())
            return;
        InputStream in = null;
        try
        {
            in = new FileInputStream(file);
            prop.load(in);
        }
        catch (Exception e)
        {
            // Errors are logged and swallowed, so the constructor always completes; keys loaded
            // before the error may remain in the set.
            Trace.logError(TRACE_CONTEXT, "Unable to read " + szFileName, e);
        }
        finally
        {
            // Any error on close is ignored.
            try { in.close(); } catch (Exception e) {}
        }
    }

    /**
     * Returns 1 if the file cannot be written, otherwise 0.
     */
    private int writeFile(String szFileName, Properties prop)
    {
        OutputStream out = null;
        try
        {
            // The file is created or overwritten with the whole set, not just the changed key.
            out = new FileOutputStream(szFileName);
            // With a null comment, Properties.store writes only its timestamp line before the
            // entries.
            prop.store(out, null);
            return 0;
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, "Unable to write " + szFileName, e);
            return 1;
        }
        finally
        {
            try { out.close(); } catch (Exception e) {}
        }
    }

    /**
     * Properties is a Hashtable, which rejects null values, so a null value is turned into removal
     * of the key.
     */
    private static void setValue(Properties prop, String szName, String szValue)
    {
        if (szValue == null)
            prop.remove(szName);
        else
            prop.setProperty(szName, szValue);
    }

    /**
     * Nothing to set up without a management application; returns 0, the value writeFile gives on
     * success.
     */
    public int init(Properties managementAppletProperties)
    {
        return 0;
    }

    public void destroy()
    {
    }

    /**
     * No session is started here; callers receive null.
     */
    public SessionStatus startSession(String applianceKVM, int dataPort)
    {
        return null;
    }

    /**
     * The power controls have no effect and all return 0.
     */
    public int powerOn(String assetCaption)        { return 0; }
    public int powerOff(String assetCaption)       { return 0; }
    public int powerCycle(String assetCaption)     { return 0; }
    public int getPowerState(String assetCaption)  { return 0; }

    /**
     * Events are not recorded; 0 is returned.
     */
    public int logEvent(int id_level, String[] params)
    {
        return 0;
    }

    /**
     * Returns a copy, so changes to the result don't reach the stored set.
     */
    public Properties getGlobalPreferences()
    {
        return (Properties) m_propGlobal.clone();
    }

    public String getGlobalPreference(String name)
    {
        // Null when the key is absent.
        return m_propGlobal.getProperty(name);
    }

    /**
     * Replaces the global set with the given one and writes it.
     */
    public int setGlobalPreferences(Properties props)
    {
        // Clearing first makes this a replacement: keys absent from props are dropped from the set
        // and from the file.
        m_propGlobal.clear();
        // Only the keys held by props itself are copied, not those reachable through its defaults,
        // and each key must be a String or the cast throws.
        for (Enumeration e = props.keys(); e.hasMoreElements();)
        {
            String szName = (String) e.nextElement();
            m_propGlobal.setProperty(szName, props.getProperty(szName));
        }
        return writeFile(m_strUserHome + FILE_GLOBALS, m_propGlobal);
    }

    /**
     * A null value removes the preference.
     */
    public int setGlobalPreference(String name, String value)
    {
        setValue(m_propGlobal, name, value);
        // Each single change rewrites the whole global file, returning 0 on success and 1 on
        // failure; the in-memory change stays even when the write fails.
        return writeFile(m_strUserHome + FILE_GLOBALS, m_propGlobal);
    }

    public Properties getUserPreferences()
    {
        return (Properties) m_propUser.clone();
    }

    public String getUserPreference(String name)
    {
        return m_propUser.getProperty(name);
    }

    public int setUserPreferences(Properties props)
    {
        // Unlike setGlobalPreferences this merges: keys not in props keep their old values.
        m_propUser.putAll(props);
        return writeFile(m_strUserHome + FILE_USER, m_propUser);
    }

    public int setUserPreference(String name, String value)
    {
        setValue(m_propUser, name, value);
        return writeFile(m_strUserHome + FILE_USER, m_propUser);
    }

    /**
     * The device preferences belong to the address and port this object was made for; the asset
     * caption is not used.
     */
    public Properties getUserDevicePreferences(String assetCaption)
    {
        return (Properties) m_propUserDevice.clone();
    }

    public String getUserDevicePreference(String assetCaption, String name)
    {
        return m_propUserDevice.getProperty(name);
    }

    public int setUserDevicePreferences(String assetCaption, Properties props)
    {
        // Merges like setUserPreferences and writes to the file of this object's address and port.
        m_propUserDevice.putAll(props);
        return writeFile(getUserDeviceFileName(), m_propUserDevice);
    }

    public int setUserDevicePreference(String assetCaption, String name, String value)
    {
        setValue(m_propUserDevice, name, value);
        return writeFile(getUserDeviceFileName(), m_propUserDevice);
    }

    /**
     * No key sequences are known here; an empty string is returned for every request.
     */
    public String getDeviceKVMSequence(String applianceKVM, String keySequence)
    {
        return "";
    }

    /**
     * Windows are not tracked; the call does nothing.
     */
    public void registerWindow(Window w, String id, int type)
    {
    }
}
