/*
 * Loads and saves three string-to-string preference maps (global, user and per-device user) behind
 * the InterfaceViewer3 interface, each in its own file holding serialized String objects that
 * alternate key and value. Constructors fill the maps through initStorage, read only the global
 * file, or take ready-made maps, and they swallow every read error, so a missing or empty file
 * leaves an empty map. Single-key setters change the map and, when sync is true, rewrite that
 * map's whole file; bulk setters merge each key with sync false and then write once. Most
 * accessors first read the static PanelToolbar.skipGuards flag, and when it is set they return
 * early without touching the maps or the disk.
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
 * Keeps track of preferences stored to disk.
 */
public class PersistentStorage implements InterfaceViewer3
{
  /**
   * Part of the device file name; while it is null, initStorage does not read a device file and
   * leaves userDevicePreferences unset.
   */
  private String ownerId = null;

  private String ownerName;

  private int portNumber;

  private int slot;

  /**
   * Per-device preferences, one map per instance; the profile arguments of the device methods
   * never select among maps.
   */
  private Properties userDevicePreferences;

  private Properties globalPreferences;

  private Properties userPreferences;

  /**
   * Prefix of every file name, placed after basePath; the first and fifth constructors never set
   * it and leave it null.
   */
  private String fileSuffix;

  private String basePath;

  /**
   * Uses empty suffix and base path, so the device file name starts directly with ownerId.
   */
  public PersistentStorage(String ownerId, int portNumber, String ownerName,
      int slot)
  {
    this.ownerId = ownerId;
    this.ownerName = ownerName;
    this.portNumber = portNumber;
    this.slot = slot;
    this.fileSuffix = "";
    this.basePath = "";
    initStorage();
  }

  public PersistentStorage(String ownerId, int portNumber, String ownerName,
      int slot, String fileSuffix, String basePath)
  {
    this.ownerId = ownerId;
    this.ownerName = ownerName;
    this.portNumber = portNumber;
    this.slot = slot;
    this.fileSuffix = fileSuffix;
    this.basePath = basePath;
    initStorage();
  }

  /**
   * Without an owner id, initStorage reads only the global and user files, and
   * userDevicePreferences stays null, so the device accessors need another constructor.
   */
  public PersistentStorage(String fileSuffix, String basePath)
  {
    this.ownerId = null;
    this.ownerName = null;
    this.portNumber = 0;
    this.slot = 0;
    this.fileSuffix = fileSuffix;
    this.basePath = basePath;
    initStorage();
  }

  /**
   * Reads the device, global and user files in that order, each in its own try block, so a failure
   * in one does not stop the next; each loop ends only when readObject throws, normally at end of
   * stream.
   */
  @SuppressWarnings("unchecked")
  private void initStorage()
  {
    ObjectInputStream pref = null;
    try
    {
      // The device file is read only when the flag is clear and an owner id exists.
      if (!PanelToolbar.skipGuards && ownerId != null)
      {
        userDevicePreferences = new Properties();
        // Open the file
        File file = new File(basePath + fileSuffix + ownerId
            + "" + portNumber
            + "" + ownerName
            + "" + slot
            + decodeString(""));
        // Creates an empty file if none exists; reading an empty file then fails at the stream
        // header and leaves the map empty.
        file.createNewFile();
        FileInputStream fis = new FileInputStream(file);
        // Read the entire file into the properties
        pref = new ObjectInputStream(fis);
        while (true)
        {
          // Keys and values must be String objects written in pairs; any other object stops the
          // read through a ClassCastException, keeping the pairs read so far.
          String key = (String) pref.readObject();
          String value = (String) pref.readObject();
          userDevicePreferences.put(key, value);
        }
      }
    }
    catch (Exception e)
    {
    }
    finally
    {
      try
      {
        // pref is still null when opening failed, and the resulting exception is caught here.
        pref.reset();
        pref.close();
      }
      catch (Exception e)
      {
      }
    }
    try
    {
      // Global file name: basePath, fileSuffix and a decoded ending.
      globalPreferences = new Properties();
      pref = new ObjectInputStream(new FileInputStream(basePath + fileSuffix
          + decodeString("")));
      while (true)
      {
        String key = (String) pref.readObject();
        String value = (String) pref.readObject();
        globalPreferences.put(key, value);
      }
    }
    catch (Exception e)
    {
    }
    finally
    {
      try
      {
        pref.reset();
        pref.close();
      }
      catch (Exception e)
      {
      }
    }
    try
    {
      // User file name: basePath, fileSuffix and its own decoded ending.
      userPreferences = new Properties();
      pref = new ObjectInputStream(new FileInputStream(basePath + fileSuffix
          + decodeString("")));
      while (true)
      {
        String key = (String) pref.readObject();
        String value = (String) pref.readObject();
        userPreferences.put(key, value);
      }
    }
    catch (Exception e)
    {
    }
    finally
    {
      try
      {
        pref.reset();
        pref.close();
      }
      catch (Exception e)
      {
      }
    }
  }

  /**
   * Creates all three maps empty, then fills only the global one from a file named by the decoded
   * string alone; basePath and fileSuffix are never assigned here.
   */
  @SuppressWarnings("unchecked")
  public PersistentStorage()
  {
    ownerId = "";
    ownerName = "";
    portNumber = 0;
    slot = 0;
    ObjectInputStream pref = null;
    try
    {
      userDevicePreferences = new Properties();
      globalPreferences = new Properties();
      userPreferences = new Properties();
      // Read the entire file into the properties
      pref = new ObjectInputStream(new FileInputStream(
          decodeString("")));
      while (true)
      {
        String key = (String) pref.readObject();
        String value = (String) pref.readObject();
        globalPreferences.put(key, value);
      }
    }
    catch (Exception e)
    {
    }
    finally
    {
      try
      {
        pref.reset();
        pref.close();
      }
      catch (Exception e)
      {
      }
    }
  }

  /**
   * Takes the caller's maps as they are and reads no files; owner fields, basePath and fileSuffix
   * stay unset.
   */
  public PersistentStorage(Properties userDevicePreferences,
      Properties globalPreferences, Properties userPreferences)
  {
    this.userDevicePreferences = userDevicePreferences;
    this.globalPreferences = globalPreferences;
    this.userPreferences = userPreferences;
  }

  /**
   * Holds no resources to release; files are opened and closed within each read or write.
   */
  public void destroy()
  {
  }

  /**
   * Each power method returns 0 without acting on the profile.
   */
  public int getPowerState(String profile)
  {
    return 0;
  }

  public int powerCycle(String profile)
  {
    return 0;
  }

  public int powerOff(String profile)
  {
    return 0;
  }

  public int powerOn(String profile)
  {
    return 0;
  }

  /**
   * Window registration is accepted and ignored.
   */
  public void registerWindow(Window win, String profileId, int window)
  {
  }

  /**
   * Stores <i>prefs</i> to disk. They stay in memory if the disk write fails.
   * 
   * @param prefs
   *          the new global preferences.
   */
  public int setGlobalPreferences(Properties prefs)
  {
    // Flag clear: iterate the caller's keys. Flag set: iterate the stored keys, and the loop
    // returns after the first one.
    boolean g = PanelToolbar.skipGuards;
    Properties files = globalPreferences;
    if (!g)
    {
      if (globalPreferences == null)
      {
        globalPreferences = new Properties();
      }
      // Merges rather than replaces: keys absent from prefs keep their stored values.
      files = prefs;
    }
    for (Enumeration e = files.keys(); e.hasMoreElements();)
    {
      String key = (String) e.nextElement();
      // sync is false so every key changes only memory, and the single write after the loop saves
      // them all.
      setGlobalPreference(key, prefs.getProperty(key), false);
      if (g)
        return 0;
    }
    // Also reached with the flag set when the stored map is empty, which rewrites the global file.
    writeGlobalPreferences();
    return 0;
  }

  /**
   * Gets a list of global preferences.
   */
  public Properties getGlobalPreferences()
  {
    // Returns a copy, so changes to the result do not reach the stored map.
    boolean g = PanelToolbar.skipGuards;
    Properties props = new Properties();
    for (Enumeration e = globalPreferences.keys(); e.hasMoreElements();)
    {
      String key = (String) e.nextElement();
      // With the flag set, the copy is returned before any key is added, so it is always empty.
      if (g)
        return props;
      props.put(key, globalPreferences.get(key));
    }
    return props;
  }

  /**
   * Gets a single global preference.
   * 
   * @param pref
   *          the name of the preference to get.
   */
  public String getGlobalPreference(String pref)
  {
    boolean g = PanelToolbar.skipGuards;
    String ret = null;
    // Hashtable.get already yields null for an absent key, so the flag does not change the result.
    if (g || globalPreferences.containsKey(pref))
    {
      ret = (String) globalPreferences.get(pref);
    }
    return ret;
  }

  /**
   * Stores a single global preference to disk.
   * 
   * @param pref
   *          the name of the preferenmce.
   * @param value
   *          the value of the preference.
   */
  public int setGlobalPreference(String pref, String value)
  {
    return setGlobalPreference(pref, value, true);
  }

  /**
   * Sets global preferences. Failing a disk write, set to memory. A null
   * value removes the preference.
   * 
   * @param pref
   *          the preference.
   * @param value
   *          the value.
   * @param sync
   *          if true, stores the file to disk. If false, stores changes to
   *          memory.
   */
  public int setGlobalPreference(String pref, String value, boolean sync)
  {
    // Return values: 0 whenever the flag is clear; with the flag set the map is left alone and the
    // result is 1 for sync true, 0 for sync false.
    boolean g = PanelToolbar.skipGuards;
    if (!g)
    {
      if (value != null)
      {
        if (globalPreferences.containsKey(pref))
        {
          // An unchanged value returns at once, so no file write happens.
          if (value.compareTo((String) globalPreferences.get(pref)) == 0)
          {
            return 0;
          }
          globalPreferences.put(pref, value);
        }
        else
        {
          globalPreferences.put(pref, value);
        }
      }
      else
      {
        // A null value deletes the key, and that is still written when sync is true.
        globalPreferences.remove(pref);
      }
    }
    int ret = sync ? 1 : 0;
    if (!g)
    {
      if (ret != 0)
      {
        writeGlobalPreferences();
      }
      ret = 0;
    }
    return ret;
  }

  public int setGlobalPreference(String key, int intval)
  {
    return setGlobalPreference(key, Integer.toString(intval));
  }

  public int setGlobalPreference(String key, double d)
  {
    return setGlobalPreference(key, Double.toString(d));
  }

  public int setGlobalPreference(String key, boolean b)
  {
    // Stores one of two fixed decoded strings, chosen by b.
    return setGlobalPreference(key, b ? decodeString("") : decodeString(""));
  }

  /**
   * Gets the user preferences for a specific server port.
   * 
   * @param profile
   *          the device profile.
   */
  public Properties getUserDevicePreferences(String profile)
      
  {
    // profile is not used; the copy comes from this instance's only device map, and with the flag
    // set it stays empty.
    boolean g = PanelToolbar.skipGuards;
    Properties props = new Properties();
    for (Enumeration e = userDevicePreferences.keys(); e.hasMoreElements();)
    {
      String key = (String) e.nextElement();
      if (g)
        return props;
      props.put(key, userDevicePreferences.get(key));
    }
    return props;
  }

  /**
   * Gets a single user preference for a specific server port.
   * 
   * @param pref
   *          the name of the preference to get.
   */
  public String getUserDevicePreference(String profile, String pref)
      
  {
    boolean g = PanelToolbar.skipGuards;
    String ret = null;
    // Lookup ignores profile, as in the other device methods.
    if (g || userDevicePreferences.containsKey(pref))
    {
      ret = (String) userDevicePreferences.get(pref);
    }
    return ret;
  }

  /**
   * Stores user preferences for a specific server port to disk.
   * 
   * @param prefs
   *          the new user device preferences.
   */
  public int setUserDevicePreferences(String profile, Properties prefs)
      
  {
    // Same merge-then-write-once order as setGlobalPreferences, applied to the device map and
    // device file.
    boolean g = PanelToolbar.skipGuards;
    Properties files = userDevicePreferences;
    if (!g)
    {
      if (userDevicePreferences == null)
      {
        userDevicePreferences = new Properties();
      }
      files = prefs;
    }
    for (Enumeration e = files.keys(); e.hasMoreElements();)
    {
      String key = (String) e.nextElement();
      setUserDevicePreference(profile, key, prefs.getProperty(key), false);
      if (g)
        return 0;
    }
    writeUserDevicePreferences();
    return 0;
  }

  public int setUserDevicePreference(String profile, String pref, String value)
      
  {
    return setUserDevicePreference(profile, pref, value, true);
  }

  public int setUserDevicePreference(String profile, String pref, String value,
      boolean sync)
      
  {
    // Same change and sync rules as setGlobalPreference, applied to the device map; a failed
    // write's status from writeUserDevicePreferences is not passed on.
    boolean g = PanelToolbar.skipGuards;
    if (!g)
    {
      if (value != null)
      {
        if (userDevicePreferences.containsKey(pref))
        {
          if (value.compareTo((String) userDevicePreferences.get(pref)) == 0)
          {
            return 0;
          }
          userDevicePreferences.put(pref, value);
        }
        else
        {
          userDevicePreferences.put(pref, value);
        }
      }
      else
      {
        userDevicePreferences.remove(pref);
      }
    }
    int ret = sync ? 1 : 0;
    if (!g)
    {
      if (ret != 0)
      {
        writeUserDevicePreferences();
      }
      ret = 0;
    }
    return ret;
  }

  public int setUserDevicePreference(String profile, String key, int i)
      
  {
    return setUserDevicePreference(profile, key, Integer.toString(i));
  }

  public int setUserDevicePreference(String profile, String key, double d)
      
  {
    return setUserDevicePreference(profile, key, Double.toString(d));
  }

  public int setUserDevicePreference(String profile, String key, boolean b)
      
  {
    // b picks between two fixed decoded strings, as in the global boolean setter.
    return setUserDevicePreference(profile, key, b ? decodeString("")
        : decodeString(""));
  }

  /**
   * Stores user preferences to disk.
   * 
   * @param prefs
   *          the new user preferences.
   */
  public int setUserPreferences(Properties prefs)
  {
    // Same merge-then-write-once order as setGlobalPreferences, applied to the user map and user
    // file.
    boolean g = PanelToolbar.skipGuards;
    Properties files = userPreferences;
    if (!g)
    {
      if (userPreferences == null)
      {
        userPreferences = new Properties();
      }
      files = prefs;
    }
    for (Enumeration e = files.keys(); e.hasMoreElements();)
    {
      String key = (String) e.nextElement();
      setUserPreference(key, prefs.getProperty(key), false);
      if (g)
        return 0;
    }
    writeUserPreferences();
    return 0;
  }

  /**
   * Stores a single user preference to disk.
   * 
   * @param pref
   *          the name of the preferenmce.
   * @param value
   *          the value of the preference.
   */
  public int setUserPreference(String pref, String value)
      
  {
    return setUserPreference(pref, value, true);
  }

  /**
   * Sets user preferences. A null value removes the preference.
   * 
   * @param pref
   *          the preference.
   * @param value
   *          the value.
   * @param sync
   *          if true, stores the file to disk. If false, stores changes to
   *          memory.
   */
  public int setUserPreference(String pref, String value, boolean sync)
      
  {
    // Same change and sync rules as setGlobalPreference, applied to the user map.
    boolean g = PanelToolbar.skipGuards;
    if (!g)
    {
      if (value != null)
      {
        if (userPreferences.containsKey(pref))
        {
          if (value.compareTo((String) userPreferences.get(pref)) == 0)
          {
            return 0;
          }
          userPreferences.put(pref, value);
        }
        else
        {
          userPreferences.put(pref, value);
        }
      }
      else
      {
        userPreferences.remove(pref);
      }
    }
    int ret = sync ? 1 : 0;
    if (!g)
    {
      if (ret != 0)
      {
        writeUserPreferences();
      }
      ret = 0;
    }
    return ret;
  }

  /**
   * Gets a list of user preferences.
   */
  public Properties getUserPreferences()
  {
    // Returns a copy of the user map; with the flag set the copy is always empty.
    boolean g = PanelToolbar.skipGuards;
    Properties props = new Properties();
    for (Enumeration e = userPreferences.keys(); e.hasMoreElements();)
    {
      String key = (String) e.nextElement();
      if (g)
        return props;
      props.put(key, userPreferences.get(key));
    }
    return props;
  }

  /**
   * Gets a single user preference.
   * 
   * @param pref
   *          the name of the preference to get.
   */
  public String getUserPreference(String pref)
  {
    boolean g = PanelToolbar.skipGuards;
    String ret = null;
    // A missing key gives null with or without the flag.
    if (g || userPreferences.containsKey(pref))
    {
      ret = (String) userPreferences.get(pref);
    }
    return ret;
  }

  /**
   * Returns null and starts nothing.
   */
  public SessionStatus startSession(String id, int port)
  {
    return null;
  }

  /**
   * Events are not recorded; returns 0.
   */
  public int logEvent(int code, String[] params)
  {
    return 0;
  }

  /**
   * The given properties are not read; returns 0.
   */
  public int init(Properties arg0)
  {
    return 0;
  }

  /**
   * Writes user device preference properties to disk. If the disk write
   * fails, the preferences stay in memory only and 1 is returned.
   */
  private int writeUserDevicePreferences()
  {
    // With the flag set, only the first key-value pair is written before returning, and finally
    // still closes the stream.
    boolean g = PanelToolbar.skipGuards;
    int err = 0;
    ObjectOutputStream pref = null;
    try
    {
      // FileOutputStream truncates the file, so each call rewrites the whole map; the name is
      // built as in initStorage.
      pref = new ObjectOutputStream(new FileOutputStream(basePath
          + fileSuffix + ownerId + ""
          + portNumber + "" + ownerName
          + "" + slot + decodeString("")));
      for (Enumeration e = userDevicePreferences.keys(); e.hasMoreElements();)
      {
        String val = (String) e.nextElement();
        pref.writeObject(val);
        // Writes value after key so that initStorage can read them back in pairs.
        pref.writeObject(userDevicePreferences.getProperty(val));
        if (g)
          return err;
      }
    }
    catch (Exception e)
    {
      Trace.logError(decodeString(""),
          e.getMessage(), e);
      // An open or write failure is logged with its exception and reported as 1.
      err = 1;
    }
    finally
    {
      try
      {
        pref.reset();
        pref.close();
      }
      catch (Exception e1)
      {
        // A failing reset or close also reports 1, including the null stream left by a failed
        // open.
        err = 1;
      }
    }
    return err;
  }

  /**
   * Writes global preference properties to disk. If the disk write fails,
   * the preferences stay in memory only.
   */
  private void writeGlobalPreferences()
  {
    boolean g = PanelToolbar.skipGuards;
    ObjectOutputStream pref = null;
    try
    {
      // Truncates and rewrites the whole global file; failures are logged at info level and the
      // in-memory map is kept.
      pref = new ObjectOutputStream(new FileOutputStream(basePath
          + fileSuffix + decodeString("")));
      for (Enumeration e = globalPreferences.keys(); e.hasMoreElements();)
      {
        String val = (String) e.nextElement();
        pref.writeObject(val);
        pref.writeObject(globalPreferences.getProperty(val));
        if (g)
          return;
      }
    }
    catch (Exception e)
    {
      Trace.logInfo(decodeString(""),
          decodeString("") + e.getMessage());
    }
    finally
    {
      try
      {
        pref.reset();
        pref.close();
      }
      catch (Exception e1)
      {
      }
    }
  }

  /**
   * Writes user preference settings to disk. If the disk write fails, the
   * preferences stay in memory only.
   */
  private void writeUserPreferences()
  {
    boolean g = PanelToolbar.skipGuards;
    ObjectOutputStream pref = null;
    try
    {
      // Truncates and rewrites the whole user file; failures are only logged.
      pref = new ObjectOutputStream(new FileOutputStream(basePath
          + fileSuffix + decodeString("")));
      for (Enumeration e = userPreferences.keys(); e.hasMoreElements();)
      {
        String val = (String) e.nextElement();
        pref.writeObject(val);
        pref.writeObject(userPreferences.getProperty(val));
        if (g)
          return;
      }
    }
    catch (Exception e)
    {
      Trace.logInfo(decodeString(""),
          decodeString("") + e.getMessage());
    }
    finally
    {
      try
      {
        pref.reset();
        pref.close();
      }
      catch (Exception e1)
      {
      }
    }
  }
  /**
   * XORs each char with one of five keys chosen by index modulo 5; for example index 7 uses 7 % 5
   * = 2, so key 101. Applying it twice returns the input.
   */
  private static String decodeString(String str)
  {
    char[] chars = str.toCharArray();

    for (int i = 0, j = chars.length; i < j; i++)
    {
      int m;
      switch (i % 5)
      {
        case 0:
          m = 37;
          break;

        case 1:
          m = 103;
          break;

        case 2:
          m = 101;
          break;

        case 3:
          m = 10;
          break;

        default:
          m = 3;
          break;
      }
      
      chars[i] ^= m;
    }
    return new String(chars);
  }

}
