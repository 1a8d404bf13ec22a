package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.interfaces.InterfaceViewer3;
import com.valtarex.lib.interfaces.SessionStatus;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Enumeration;
import java.util.Properties;

/**
 * A default implementation of the InterfaceViewer3 interface that provides basic
 * persistant storage
 */
public class PersistentStorage implements InterfaceViewer3 {
    public static final String DEVICE_UNIT_TYPE = decodeString(encodeChars(""));

    public static final String APPLIANCE_UNIT_TYPE = decodeString(encodeChars(""));

    private static final String[] strings = {decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))};

    private String deviceName;

    private String deviceType;

    private int deviceId;

    private int deviceIndex;

    private Properties userDevicePreferences;

    private Properties globalPreferences;

    private Properties userPreferences;

    private String profileName;

    private String storageDir;

    /**
     * Creates a PersistentStorage object for the specified device/appliance
     * 
     * @param deviceName
     * @param deviceId
     * @param deviceType
     * @param deviceIndex
     * 
     */
    public PersistentStorage(String deviceName, int deviceId, String deviceType, int deviceIndex) {
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.deviceId = deviceId;
        this.deviceIndex = deviceIndex;
        this.profileName = "";
        this.storageDir = "";
        loadPreferences();
    }

    /**
     * Creates a PersistentStorage object for the specified device/appliance
     * 
     * @param deviceName
     * @param deviceId
     * @param deviceType
     * @param deviceIndex
     * @param profileName
     */
    public PersistentStorage(String deviceName, int deviceId, String deviceType, int deviceIndex, String profileName, String storageDir) {
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.deviceId = deviceId;
        this.deviceIndex = deviceIndex;
        this.profileName = profileName;
        this.storageDir = storageDir;
        loadPreferences();
    }

    /**
     * Attempts to open and read the persistent user device, global and user preferences files
     */
    private void loadPreferences() {
        ObjectInputStream ois = null;

        try { // open user device properties file
            userDevicePreferences = new Properties();

            String devicePrefFileName = storageDir + profileName + deviceName + deviceId + deviceType
                    + deviceIndex + strings[12];

            File ufudevprops = new File(devicePrefFileName);

            ufudevprops.createNewFile();

            FileInputStream fis = new FileInputStream(ufudevprops);

            ois = openPreferenceStream(fis);

            String tmpKey;

            while (true) {
                tmpKey = (String) ois.readObject();
                userDevicePreferences.put(tmpKey, (String) ois.readObject());
            }
        } catch (Exception e) {
            try { // anticipate this error. no need to report
                ois.reset();
                ois.close();
            } catch (Exception e2) {/* no op */}

            try { // open global preferences file
                globalPreferences = new Properties();

                String prefsFileName = storageDir + profileName + strings[13];

                ois = openPreferenceStream(new FileInputStream(prefsFileName));

                String tmpKey, tmpValue;

                while (true) {
                    tmpKey = (String) ois.readObject();
                    tmpValue = (String) ois.readObject();
                    globalPreferences.put(tmpKey, tmpValue);
                }
            } catch (Exception e2) {
                try { // anticipate this error. no need to report
                    ois.reset();
                    ois.close();
                } catch (Exception e3) {/* no op */}

                try { // open user preferences file
                    userPreferences = new Properties();

                    String userPrefFileName = storageDir + profileName + strings[11];

                    ois = openPreferenceStream(new FileInputStream(userPrefFileName));

                    String tmpKey, tmpValue;

                    while (true) {
                        tmpKey = (String) ois.readObject();
                        tmpValue = (String) ois.readObject();
                        userPreferences.put(tmpKey, tmpValue);
                    }
                } catch (Exception e3) {/* no op */}
                finally {
                    try {
                        ois.reset();
                        ois.close();
                    } catch (Exception e4) {/* no op */}
                }
            } finally {
                try {
                    ois.reset();
                    ois.close();
                } catch (Exception e3) {/* no op */}
            }
        } finally {
            try {
                ois.reset();
                ois.close();
            } catch (Exception e2) {/* no op */}
        }
    }

    /**
     * Creates a PersistentStorage object that will contain only global preferences information
     * 
     */
    public PersistentStorage() {
        this.deviceName = "";
        this.deviceType = "";
        this.deviceId = 0;
        this.deviceIndex = 0;

        ObjectInputStream ois = null;

        try {
            userDevicePreferences = new Properties();
            globalPreferences = new Properties();
            userPreferences = new Properties();
            String tmpKey, tmpValue;

            ois = openPreferenceStream(new FileInputStream(strings[10]));

            while (true) {
                tmpKey = (String) ois.readObject();
                tmpValue = (String) ois.readObject();
                globalPreferences.put(tmpKey, tmpValue);
            }
        } catch (Exception e) {/* no op */}
        finally {
            try {
                ois.reset();
                ois.close();
            } catch (Exception e2) {/* no op */}
        }

    }

    /**
     * Creates a PersistentStorage object with specified properties
     * 
     * @param userDevicePreferences
     * @param globalPreferences
     * @param userPreferences
     */
    public PersistentStorage(Properties userDevicePreferences,
            Properties globalPreferences, Properties userPreferences) {
        this.userDevicePreferences = userDevicePreferences;
        this.globalPreferences = globalPreferences;
        this.userPreferences = userPreferences;
    }

    /**
     * Sets the values of all properties in newGlobalPreferences as global preferences.
     * Saves preferences to persistent storage
     */
    public int setGlobalPreferences(Properties newGlobalPreferences) {

        if (globalPreferences == null) {
            globalPreferences = new Properties();
        }

        Enumeration en = newGlobalPreferences.keys();

        while (en.hasMoreElements()) {
            String key = (String) en.nextElement();

            setGlobalPreference(key, (String) newGlobalPreferences.getProperty(key), false);
        }

        saveGlobalPreferences();

        return 0;
    }

    /**
     * Gets all global preferences
     */
    public Properties getGlobalPreferences() {
        Properties globalPreferences = new Properties();
        Enumeration en = this.globalPreferences.keys();

        while (en.hasMoreElements()) {
            String key = (String) en.nextElement();

            globalPreferences.put(key, this.globalPreferences.get(key));
        }

        return globalPreferences;
    }

    /**
     * Gets the global preference corresponding to the specified string name
     */
    public String getGlobalPreference(String name) {
        String preferenceString = null;

        if (globalPreferences.containsKey(name)) {
            preferenceString = (String) globalPreferences.get(name);
        }

        return preferenceString;
    }

    /**
     * Sets a single global preference and saves all global preferences to persistent storage
     */
    public int setGlobalPreference(String name, String value) {
        return setGlobalPreference(name, value, true);
    }

    /**
     * Sets a single global preference and automatically saves all global preferences to persistent
     * storage if flag is true
     */
    public int setGlobalPreference(String name, String value, boolean flag) {
        if (value != null) {
            if ((!globalPreferences.containsKey(name))
                    || (value.compareTo((String) globalPreferences.get(name)) != 0)) {
                globalPreferences.put(name, value);
            } else {
                return 0;
            }
        } else {
            globalPreferences.remove(name);
        }

        if (flag) {
            saveGlobalPreferences();
        }

        return 0;
    }

    /**
     * Sets an integer global preference and saves all global preferences to persistent storage
     */
    public int setGlobalPreference(String name, int value) {
        return setGlobalPreference(name, Integer.toString(value));
    }

    /**
     * Sets a double global preference and saves all global preferences to persistent storage
     */
    public int setGlobalPreference(String name, double value) {
        return setGlobalPreference(name, Double.toString(value));
    }

    /**
     * Sets a boolean global preference and saves all global preferences to persistent storage
     */
    public int setGlobalPreference(String name, boolean value) {
        return setGlobalPreference(name, value ? strings[9] : strings[8]);
    }

    /**
     * Gets all user device preferences; the device key is not used
     */
    public Properties getUserDevicePreferences(String deviceKey) {
        Properties devicePreferences = new Properties();
        Enumeration en = userDevicePreferences.keys();

        while (en.hasMoreElements()) {
            String key = (String) en.nextElement();

            devicePreferences.put(key, userDevicePreferences.get(key));
        }

        return devicePreferences;
    }

    /**
     * Gets a user device preference corresponding to the specified string preference name; the
     * device key is not used
     */
    public String getUserDevicePreference(String deviceKey, String name) {
        String preferenceString = null;

        if (userDevicePreferences.containsKey(name)) {
            preferenceString = (String) userDevicePreferences.get(name);
        }

        return preferenceString;
    }

    /**
     * Sets the values of all properties in newDevicePreferences as user device preferences.
     * Saves all user device preferences
     */
    public int setUserDevicePreferences(String deviceKey, Properties newDevicePreferences) {

        if (userDevicePreferences == null) {
            userDevicePreferences = new Properties();
        }

        Enumeration en = newDevicePreferences.keys();

        while (en.hasMoreElements()) {
            String key = (String) en.nextElement();

            setUserDevicePreference(deviceKey, key, (String) newDevicePreferences.getProperty(key),
                    false);
        }

        saveUserDevicePreferences();

        return 0;
    }

    /**
     * Sets a single user device preference and automatically saves all user device preferences to
     * persistent storage
     */
    public int setUserDevicePreference(String deviceKey, String name, String value) {
        return setUserDevicePreference(deviceKey, name, value, true);
    }

    /**
     * Sets a single user device preference and automatically saves all user devices preferences if
     * flag is true
     */
    public int setUserDevicePreference(String deviceKey, String name, String value, boolean flag) {
        if (value != null) {
            if ((!userDevicePreferences.containsKey(name))
                    || (value.compareTo((String) userDevicePreferences.get(name)) != 0)) {
                userDevicePreferences.put(name, value);
            } else {
                return 0;
            }
        } else {
            userDevicePreferences.remove(name);
        }

        if (flag) {
            saveUserDevicePreferences();
        }

        return 0;
    }

    /**
     * Sets an integer user device preference and automatically saves all user device preferences to
     * persistent storage
     */
    public int setUserDevicePreference(String deviceKey, String name, int value) {
        return setUserDevicePreference(deviceKey, name, Integer.toString(value));
    }

    /**
     * Sets a double user device preference and automatically saves all user device preferences to
     * persistent storage
     */
    public int setUserDevicePreference(String deviceKey, String name, double value) {
        return setUserDevicePreference(deviceKey, name, Double.toString(value));
    }

    /**
     * Sets a boolean user device preference and automatically saves all user device preferences to
     * persistent storage
     */
    public int setUserDevicePreference(String deviceKey, String name, boolean value) {
        return setUserDevicePreference(deviceKey, name, value ? strings[4] : strings[3]);
    }

    /**
     * Sets the values of all properties in newUserPreferences as user preferences.
     * Saves all user preferences to persistent storage
     */
    public int setUserPreferences(Properties newUserPreferences) {
        if (userPreferences == null) {
            userPreferences = new Properties();
        }

        Enumeration en = newUserPreferences.keys();

        while (en.hasMoreElements()) {
            String key = (String) en.nextElement();

            setUserPreference(key, (String) newUserPreferences.getProperty(key), false);
        }

        saveUserPreferences();

        return 0;
    }

    /**
     * Sets a single user preference and automatically saves all user preferences to persistent
     * storage
     */
    public int setUserPreference(String name, String value) {
        return setUserPreference(name, value, true);
    }

    /**
     * Sets a single user preference and automatically saves all user preferences to persistent
     * storage if flag is true
     */
    public int setUserPreference(String name, String value, boolean flag) {
        if (value != null) {
            if ((!userPreferences.containsKey(name))
                    || (value.compareTo((String) userPreferences.get(name)) != 0)) {
                userPreferences.put(name, value);
            } else {
                return 0;
            }
        } else {
            userPreferences.remove(name);
        }

        if (flag) {
            saveUserPreferences();
        }

        return 0;
    }

    /**
     * Gets all user preferences
     */
    public Properties getUserPreferences() {
        Properties userPrefs = new Properties();
        Enumeration en = userPreferences.keys();

        while (en.hasMoreElements()) {
            String key = (String) en.nextElement();

            userPrefs.put(key, userPreferences.get(key));
        }

        return userPrefs;
    }

    /**
     * Gets the user preference corresponding to the specified string name
     */
    public String getUserPreference(String name) {
        String preferenceString = null;

        if (userPreferences.containsKey(name)) {
            preferenceString = (String) userPreferences.get(name);
        }

        return preferenceString;
    }

    public int logEvent(int eventType, String[] rootElement) {
        return 0;
    }

    public int getPowerState(String deviceKey) {
        return 0;
    }

    public int powerCycle(String deviceKey) {
        return 0;
    }

    public int powerOff(String deviceKey) {
        return 0;
    }

    public int powerOn(String deviceKey) {
        return 0;
    }

    public SessionStatus startSession(String deviceKey, int sessionType) {
        return null;
    }


    public void destroy() {
        return;
    }

    public int init(Properties initArgs) {
        return 0;
    }

    /**
     * Attempts to write user device properties to persistent user device preferences file
     */
    private int saveUserDevicePreferences() {
        ObjectOutputStream oos = null;

        try {// open user device preferences file
            String userDevicePrefsFileName = storageDir + profileName + deviceName + deviceId
                    + deviceType + deviceIndex + strings[15];

            oos = new ObjectOutputStream(new FileOutputStream(userDevicePrefsFileName));

            String tmpKey;

            for (Enumeration en = userDevicePreferences.keys(); en.hasMoreElements();) {
                tmpKey = (String) en.nextElement();
                oos.writeObject(tmpKey);
                oos.writeObject(userDevicePreferences.getProperty(tmpKey));
            }

            return 0;
        } catch (Exception e) {
            Trace.logError(strings[14], e
                    .getMessage(), e);

            return 1;
        } finally {
            try {
                oos.reset();
                oos.close();
            } catch (Exception e) {
                return 1;
            }
        }
    }

    /**
     * Attempts to write global properties to persistent global preferences files
     */
    private void saveGlobalPreferences() {
        ObjectOutputStream oos = null;

        try { // open preferences file
            String prefsFileName = storageDir + profileName + strings[5];

            oos = new ObjectOutputStream(new FileOutputStream(prefsFileName));

            String tmpKey;

            for (Enumeration en = globalPreferences.keys(); en.hasMoreElements();) {
                tmpKey = (String) en.nextElement();
                oos.writeObject(tmpKey);
                oos.writeObject(globalPreferences.getProperty(tmpKey));
            }
        } catch (Exception e) {
            Trace.logInfo(strings[6], strings[7]
                    + e.getMessage());
        } finally {
            try {
                oos.reset();
                oos.close();
            } catch (Exception e) {/* no op */}
        }
    }

    /**
     * Attempts to write user properties to persistent user preferences file
     */
    private void saveUserPreferences() {
        ObjectOutputStream oos = null;

        try { // open user preferences file
            String userPrefsFileName = storageDir + profileName + strings[0];

            oos = new ObjectOutputStream(new FileOutputStream(userPrefsFileName));

            String tmpKey;

            for (Enumeration en = userPreferences.keys(); en.hasMoreElements();) {
                tmpKey = (String) en.nextElement();
                oos.writeObject(tmpKey);
                oos.writeObject(userPreferences.getProperty(tmpKey));
            }
        } catch (Exception e) {
            Trace.logInfo(strings[1], strings[2]
                    + e.getMessage());
        } finally {
            try {
                oos.reset();
                oos.close();
            } catch (Exception e) {/* no op */}
        }
    }

    public String getDeviceKVMSequence(String DeviceKey, String Sequence) {
        return "";
    }

    /**
     * Opens a preferences stream that only reads the string keys and values written by the save
     * methods
     */
    private static ObjectInputStream openPreferenceStream(InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            protected Class resolveClass(ObjectStreamClass desc) throws IOException,
                    ClassNotFoundException {
                if (!String.class.getName().equals(desc.getName())) {
                    throw new InvalidClassException(desc.getName());
                }
                return super.resolveClass(desc);
            }

            protected Class resolveProxyClass(String[] interfaces) throws IOException,
                    ClassNotFoundException {
                throw new InvalidClassException("proxy");
            }
        };
    }

    public void registerWindow(java.awt.Window window, String cat, int sCard) {

    }


    private static char[] encodeChars(String data) {
        char[] encodedChars = data.toCharArray();

        if (encodedChars.length < 2 ) {
            encodedChars[0] ^= 0x68;
        }

        return (encodedChars);
    }

    private static String decodeString(char[] encodedChars) {
        char[] decodedChars = encodedChars;

        for (int i = 0; i < decodedChars.length; ++i) {
            decodedChars[i] ^= (i % 5) == 0 ? 0x46 : (i % 5) == 1 ? 0x18 :
                               (i % 5) == 2 ? 0x7A : (i % 5) == 3 ? 0x71 : 0x68;
        }

        return (new String(decodedChars).intern());
    }

}
