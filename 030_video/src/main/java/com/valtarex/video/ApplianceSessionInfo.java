/*
 * Holds the preference maps for one viewer session against one appliance and turns their string
 * entries into typed settings, keyboard macros, macro groups and toolbar functions. The main
 * constructor loads the global, per-user and per-user-per-appliance maps from the InterfaceViewer3
 * object. On first use it seeds default macros, groups and toolbar functions, then builds a
 * ManualVideoParameters object from the device map. Getters parse stored strings and fall back to
 * defaults; setters write the local maps under one lock object per map, and some also start a
 * thread that sends the change to the viewer interface. setAll pushes whole maps back, while
 * setAll(ApplianceSessionInfo) merges another session's maps and pushes only the changed entries.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.interfaces.InterfaceViewer3;
import com.valtarex.lib.util.ResourceManager;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * State is split into three Properties maps by scope: global, per user, and per user on this
 * appliance. Keys with the prefixes MACRO_, GROUP_ and FUNCTION_ hold serialized macros, macro
 * groups and toolbar functions beside the plain settings, and the scans below find them by that
 * prefix alone.
 */
public class ApplianceSessionInfo implements Serializable {

    // class variables

    static final ResourceManager resourceManager = ResourceManager.getManager("com.valtarex.video.Res");
    
    // member variables
    
    private Properties globalPreferences = null;
    /**
     * Settings for this user on applianceId: video, mouse, scaling, channel and macro-group
     * selection keys, read through getUserDeviceProperty.
     */
    private Properties userDevicePreferences = null;
    /**
     * Per-user settings shared across appliances, including toolbar functions, hotkeys, thumbnail
     * timings and user-scope macros and groups.
     */
    private Properties userPreferences = null;
    
    /**
     * Each map has its own monitor, so a long scan of one map, as in getMacros, does not block
     * readers of another; code that touches a map is expected to hold the matching lock.
     */
    private Object globalLock = new Object();
    private Object userLock = new Object();
    private Object userDeviceLock = new Object();
    /**
     * Source of all three maps and target of every push; it is null only after the no-argument
     * constructor, which loads nothing.
     */
    private InterfaceViewer3 interfaceViewer = null;
    /**
     * Passed with every per-device read and push; the single-argument constructor sets it to an
     * empty string and loads no device map.
     */
    private String applianceId = null;
    /**
     * Holds the manual video adjustments and the working video width and height; its storage
     * string is written back under ManualVideoAdjustments by setAll and by
     * setVideoParametersSaved(true).
     */
    private ManualVideoParameters manualVideoParameters = null;
    /**
     * Chooses the default toolbar functions on first run and the AutoScale default, which is true
     * only when this is 1.
     */
    private int sessionType = 0;

    /**
     * Leaves the maps, viewer reference and video parameters null; of the shown methods, only
     * setAll(ApplianceSessionInfo) copes with null maps, by adopting the other session's maps.
     */
    public ApplianceSessionInfo() {
        
    }
    
    /**
     * Full session setup in a fixed order: load the maps, seed first-run data, build video
     * parameters, then pick a fallback macro group. The seeding checks flags stored in the loaded
     * maps, and the fallback needs the seeded groups, so the steps cannot be reordered.
     */
    public ApplianceSessionInfo(InterfaceViewer3 interfaceViewer, String applianceId, int sessionType) {

        Trace.logInfo("VideoViewerTrace", "ApplianceSessionInfo constructor");
        
        this.interfaceViewer = interfaceViewer;
        this.applianceId = applianceId;
        this.sessionType = sessionType;
        
        // get preferences from client
        
        getGlobalPreferences();
        // All three loads run on the calling thread, unlike the pushes, so the maps are filled
        // before the flag checks below read them.
        getUserDevicePreferences();
        getUserPreferences();

        // MacrosPreviouslySaved lives in the global map, so the default macros are seeded once for
        // all users and appliances, not once per session.
        if (!wereMacrosPreviouslySaved()) {
            
            Trace.logInfo("VideoViewerTrace", "ApplianceSessionInfo constructor macros not previously saved, creating them");
            
            // Group IDs are GROUP_ plus the localized name plus the current millisecond time; for
            // example, the name Sun at time 1700 gives GROUP_Sun1700. Two seedings at different
            // times therefore give different IDs for the same name.
            KeyboardMacroGroup groupWindows = new KeyboardMacroGroup("GROUP_" + resourceManager.getString("ApplianceSessionInfo_Macro_Group_Windows") + System.currentTimeMillis(),
            														 resourceManager.getString("ApplianceSessionInfo_Macro_Group_Windows"),
            														 0);
            KeyboardMacroGroup groupSun = new KeyboardMacroGroup("GROUP_" + resourceManager.getString("ApplianceSessionInfo_Macro_Group_Sun") + System.currentTimeMillis(),
        			  									 		 resourceManager.getString("ApplianceSessionInfo_Macro_Group_Sun"),
        			  									 		 0);
            KeyboardMacroGroup groupNovell = new KeyboardMacroGroup("GROUP_" + resourceManager.getString("ApplianceSessionInfo_Macro_Group_Novell") + System.currentTimeMillis(),
        			  									 			 resourceManager.getString("ApplianceSessionInfo_Macro_Group_Novell"),
				 									 			 0);
            KeyboardMacroGroup groupMacIntosh = new KeyboardMacroGroup("GROUP_" + resourceManager.getString("ApplianceSessionInfo_Macro_Group_MacIntosh") + System.currentTimeMillis(),
        		  					 		 						   resourceManager.getString("ApplianceSessionInfo_Macro_Group_MacIntosh"),
        		  					 		 						   0);
            
            // The standard macros are built against the four groups, and each macro is then stored
            // under its own ID with its storage string.
            KeyboardMacro[] arrMacros = KeyboardMacro.createStandardMacros(groupWindows, groupSun, groupNovell, groupMacIntosh);
            
            for (int i=0; i<arrMacros.length; ++i) {
                
                // A failure on one macro is logged and the loop goes on, so one bad macro does not
                // stop the others or the group writes below.
                try {
                    
                    setGlobalProperty(arrMacros[i].getID(), arrMacros[i].getStorageString());
                } catch (Exception eAny) {
                    
                    Trace.logError("VideoViewerTrace", eAny.getMessage(), eAny);
                }
            }
            
            // Groups are written after their macros; every write here changes only the local
            // global map until the single push below.
            setGlobalProperty(groupWindows.getID(), groupWindows.getStorageString());
            setGlobalProperty(groupSun.getID(), groupSun.getStorageString());
            setGlobalProperty(groupNovell.getID(), groupNovell.getStorageString());
            setGlobalProperty(groupMacIntosh.getID(), groupMacIntosh.getStorageString());
            
            // Written straight into the map without globalLock. It stores the full ID including
            // GROUP_, which getSelectedMacroGroup accepts as is, because it adds the prefix only
            // when missing.
            globalPreferences.setProperty("DEFAULTMACROGROUP", groupWindows.getID());
            // The flag must be set before the push, so the pushed map already carries
            // MacrosPreviouslySaved=1 and the next session skips seeding.
            setMacrosPreviouslySaved(true);
            // Sends the whole global map on a new thread; the constructor does not wait for it.
            setGlobalPreferences(globalPreferences);
        }
        
        // Function flags are per user. A user with no FunctionsPreviouslySaved gets the defaults
        // for this sessionType plus both flags; a user with only the older flag gets the 3.1
        // function set added.
        if (!wereFunctionsPreviouslySaved()) {
            
            try {
                
                // If this throws, neither flag is set and nothing is pushed, so the next
                // construction tries again.
                setToolbarMajorFunctions(MajorFunction.getDefaultMajorFunctions(sessionType));
                setFunctionsPreviouslySaved(true);
                // Setting the 3.1 flag here too keeps the else-if branch from adding the 3.1 set
                // on top of the defaults in a later session.
                set31FunctionsPreviouslySaved(true);
                setUserPreferences(userPreferences);
            } catch (ExceptionRequestFailed e) {
                
                Trace.logError("VideoViewerTrace", e.getMessage(), e);
            }
        }
        else if (!were31FunctionsPreviouslySaved()) {

            try {
                
                // setUserProperty overwrites by key, so this adds or replaces entries with the
                // same IDs and leaves other stored functions in place.
                setToolbarMajorFunctions(MajorFunction.get31MajorFunctions());
                set31FunctionsPreviouslySaved(true);
                setUserPreferences(userPreferences);
            } catch (ExceptionRequestFailed e) {
                
                Trace.logError("VideoViewerTrace", e.getMessage(), e);
            }
        }

        // Parses the saved manual adjustments, which are null when never saved. Width and height
        // are then overridden from VideoWidth and VideoHeight, defaulting to 1024 by 768 when
        // missing or not numeric.
        manualVideoParameters = new ManualVideoParameters(getUserDeviceProperty("ManualVideoAdjustments"));
        manualVideoParameters.setHorzResolution(getUserDeviceValue("VideoWidth", 1024));
        manualVideoParameters.setVertResolution(getUserDeviceValue("VideoHeight", 768));
        try {
            
            // Only when no selection resolves is the first listed group selected. User groups come
            // before global ones, and within a map the order follows Properties key enumeration,
            // which is not sorted.
            if (getSelectedMacroGroup() == null) {
                
                KeyboardMacroGroup[] arrMacroGroups = getMacroGroups(true, true);
                if (arrMacroGroups != null && arrMacroGroups.length > 0)
                    setSelectedMacroGroup(arrMacroGroups[0]);
            }
        } catch (ExceptionRequestFailed e)  {
            
            Trace.logError("VideoViewerTrace", e.getMessage(), e);
        }
    }

    /**
     * Pushes the given map on its own thread and returns at once; each push gets its own thread,
     * so this code does not fix the order in which successive pushes arrive.
     */
    private void setUserPreferences(Properties properties) {
        
        Thread thread = new Thread(new Runnable() {
            public void run() {
                
                interfaceViewer.setUserPreferences(properties);
            }
        });
        thread.start();
    }

    /**
     * Replaces the user map with whatever the viewer returns, on the calling thread and without
     * userLock.
     */
    private void getUserPreferences() {
        
        Trace.logInfo("VideoViewerTrace", "ApplianceSessionInfo m_interfaceViewer.getUserPreferences");
        userPreferences = interfaceViewer.getUserPreferences();
    }

    /**
     * Changes only the local map; callers that need the change stored must push it, as the
     * thumbnail and macro-group setters do.
     */
    private void setUserProperty(String szKey, String szValue) {
    
    	synchronized (userLock) {
    		
            userPreferences.setProperty(szKey, szValue);            
        }
    }
    
    /**
     * Sends one key to the viewer on a new thread; the removal methods pass a null value for a key
     * they have removed.
     */
    private void setUserPreference(String szKey, String szValue) {
        
        Thread thread = new Thread(new Runnable() {
            public void run() {
                
                interfaceViewer.setUserPreference(szKey, szValue);
            }
        });
        thread.start();
    }
    
    /**
     * Returns null for an absent key, as Properties.getProperty does; the empty-string start value
     * is always overwritten.
     */
    private String getUserProperty(String szKey) {
    
    	String szRet = "";
    	
    	synchronized (userLock) {
            
    		szRet = userPreferences.getProperty(szKey);
        }

    	return szRet;
    }
    
    /**
     * Returns true only when the key existed and was removed, which lets removeMacro and
     * removeMacroGroup decide whether to fall back to the global map.
     */
    private boolean removeUserProperty(String szKey) {
        
        boolean bRet = false;
        
        synchronized (userLock) {
            
            if (userPreferences.containsKey(szKey)) {
                
                Trace.logInfo("VideoViewerTrace", "ApplianceSessionInfo removeUserProperty szKey=" + szKey);
                userPreferences.remove(szKey);
                bRet = true;      
            }
            
            else
                Trace.logInfo("VideoViewerTrace", "ApplianceSessionInfo removeUserProperty m_propUser does not contain szKey=" + szKey);
            
        }

        return bRet;
    }
    
    /**
     * Sends the given map for applianceId on a new thread; setAll passes either the whole device
     * map or just the changed entries.
     */
    private void setUserDevicePreferences(final Properties properties) {
        
        Thread thread = new Thread(new Runnable() {
            public void run() {
                
                interfaceViewer.setUserDevicePreferences(applianceId, properties);
            }
        });
        thread.start();
    }
    
    /**
     * Single-key counterpart used by the paned size, decimation and output-size setters when they
     * are asked to persist.
     */
    private void setUserDevicePreference(final String szKey, final String szValue) {
    
        Thread thread = new Thread(new Runnable() {
            public void run() {
                
                interfaceViewer.setUserDevicePreference(applianceId, szKey, szValue);
            }
        });
        thread.start();
    }

    private void getUserDevicePreferences() {
        
        Trace.logInfo("VideoViewerTrace", "ApplianceSessionInfo m_interfaceViewer.getUserDevicePreferences");
        // Fetched for applianceId on the calling thread; the single-argument constructor never
        // calls this.
        userDevicePreferences = interfaceViewer.getUserDevicePreferences(applianceId);
    }
    
    private void setUserDeviceProperty(String szKey, String szValue) {
    
    	synchronized (userDeviceLock) {
    		
            userDevicePreferences.setProperty(szKey, szValue);            
        }
    }
    
    /**
     * Like getUserProperty, this yields null for a missing key, which the typed getters turn into
     * their defaults.
     */
    private String getUserDeviceProperty(String szKey) {
        
        String szRet = "";
        
        synchronized (userDeviceLock) {
            
            szRet = userDevicePreferences.getProperty(szKey);
        }

        return szRet;
    }

    /**
     * Works on the per-device map under userDeviceLock, and unlike the other removers it logs
     * nothing; it returns true only if the key was present.
     */
    private boolean removeGlobalDeviceProperty(String szKey) {
        
        boolean bRet = false;
        
        synchronized (userDeviceLock) {
            
            if (userDevicePreferences.containsKey(szKey)) {
                
                userDevicePreferences.remove(szKey);
                bRet = true;      
            }
        }

        return bRet;
    }
    
    /**
     * Asynchronous push of a global map; the constructor and both setAll methods use it.
     */
    private void setGlobalPreferences(final Properties properties) {

        Thread thread = new Thread(new Runnable() {
            public void run() {
                
                interfaceViewer.setGlobalPreferences(properties);
            }
        });
        thread.start();
    }

    private void getGlobalPreferences() {
        
        Trace.logInfo("VideoViewerTrace", "ApplianceSessionInfo m_interfaceViewer.getGlobalPreferences");
        // Replaces the global map on the calling thread, without globalLock.
        globalPreferences = interfaceViewer.getGlobalPreferences();
    }
    
    private void setGlobalProperty(String szKey, String szValue) {
    
    	synchronized (globalLock) {
    		
            globalPreferences.setProperty(szKey, szValue);
        }
    }
    
    /**
     * Same contract as removeUserProperty, but for the global map; the removal methods try the
     * user map first and call this only when that fails.
     */
    private boolean removeGlobalProperty(String szKey) {
        
        boolean bRet = false;
        
        synchronized (globalLock) {
            
            if (globalPreferences.containsKey(szKey)) {
                
                Trace.logInfo("VideoViewerTrace", "ApplianceSessionInfo removeGlobalProperty szKey=" + szKey);
                globalPreferences.remove(szKey);
                bRet = true;      
            }
            
            else
                Trace.logInfo("VideoViewerTrace", "ApplianceSessionInfo removeGlobalProperty m_propGlobal does not contain szKey=" + szKey);
            
        }
        
        return bRet;
    }
    
    private void setGlobalPreference(final String szKey, final String szValue) {

        Thread thread = new Thread(new Runnable() {
            public void run() {
                
                interfaceViewer.setGlobalPreference(szKey, szValue);
            }
        });
        thread.start();
    }

    /**
     * Returns null for a missing key; getGlobalValue turns that into its default.
     */
    private String getGlobalProperty(String szKey) {
    
    	String szRet = "";
    	
    	synchronized (globalLock) {
    		
    		szRet = globalPreferences.getProperty(szKey);
        }

    	return szRet;
    }

    /**
     * Lighter setup with no appliance: it loads only the global and user maps, seeds nothing and
     * builds no video parameters, so device-level and video accessors need the full constructor.
     */
    public ApplianceSessionInfo(InterfaceViewer3 interfaceViewer) {
        
        this.interfaceViewer = interfaceViewer;
        applianceId = "";
        
        // get preferences from client
        
        getGlobalPreferences();
        getUserPreferences();
    }
    
    // copy constructor
    
    public ApplianceSessionInfo(ApplianceSessionInfo sessionInfo) {
        
        // Copy constructor. The viewer reference and the ManualVideoParameters object are shared
        // with the source, while the three maps are cloned, so a later put or remove on one
        // session's maps does not show in the other. The source's maps must be non-null.
        interfaceViewer = sessionInfo.interfaceViewer;
        applianceId = sessionInfo.applianceId;
        sessionType = sessionInfo.sessionType;
        
        if (globalPreferences != null)
            globalPreferences.clear();
        globalPreferences = (Properties) sessionInfo.globalPreferences.clone();
        
        if (userDevicePreferences != null)
            userDevicePreferences.clear();
        userDevicePreferences = (Properties) sessionInfo.userDevicePreferences.clone();
        
        if (userPreferences != null)
            userPreferences.clear();
        userPreferences = (Properties) sessionInfo.userPreferences.clone();        

        // Shared rather than copied, so video adjustments made through either session change both.
        manualVideoParameters = sessionInfo.manualVideoParameters;
    }

    /**
     * Empties the maps but keeps them non-null, so accessors still work afterwards and return
     * their defaults or empty lists; nothing is pushed to the viewer.
     */
    public void terminate() {
        
        globalPreferences.clear();
        userDevicePreferences.clear();
        userPreferences.clear();
    }

    /**
     * Pushes all three maps whole. The manual video parameters are first folded into the device
     * map, so width, height and adjustments held in the ManualVideoParameters object are included.
     */
    void setAll() throws ExceptionRequestFailed {

        Trace.logInfo("VideoViewerTrace", "ApplianceSessionInfo.setAll enter");
        
        setGlobalPreferences(globalPreferences);
        
        setUserDeviceProperty("ManualVideoAdjustments", manualVideoParameters.getStorageString());
        setUserDevicePreferences(userDevicePreferences);
        
        setUserPreferences(userPreferences);
        
        Trace.logInfo("VideoViewerTrace", "ApplianceSessionInfo.setAll exit");
    }
    
    /**
     * Merges another session's maps into this one, one map at a time under its lock, and pushes
     * only what changed. For each key of the other map, the local value is replaced when it is
     * missing or differs by more than letter case; keys present only here are kept. Example: local
     * {A=on, C=1} and other {A=ON, B=2} give local {A=on, C=1, B=2} and a push of {B=2}.
     */
    void setAll(ApplianceSessionInfo sessionInfo) throws ExceptionRequestFailed {
        
        Trace.logInfo("VideoViewerTrace", "ApplianceSessionInfo.setAll enter");

        synchronized (globalLock) {

            // A map that was never loaded adopts the other session's map object itself and pushes
            // it whole.
            if (globalPreferences == null) {
                
                globalPreferences = sessionInfo.globalPreferences;
                setGlobalPreferences(globalPreferences);
            }
            else {
                
                Properties properties = new Properties();
     
                for(Enumeration e = sessionInfo.globalPreferences.keys(); e.hasMoreElements();) {
                    
                    String szKey = (String)e.nextElement();
                    String szValueLocal = globalPreferences.getProperty(szKey);
                    String szValueRemote = sessionInfo.globalPreferences.getProperty(szKey);
                    
                    // A difference only in case, such as true versus TRUE, counts as equal and is
                    // not copied.
                    if (szValueLocal == null || !szValueLocal.equalsIgnoreCase(szValueRemote)) {
                        
                        globalPreferences.setProperty(szKey, szValueRemote);
                        properties.setProperty(szKey, szValueRemote);
                    }
                }
                
                // An empty delta sends nothing to the viewer.
                if (properties.size() > 0)
                    setGlobalPreferences(properties);
            }
        }
        
        // Same merge as the global map above, applied to the user map under userLock.
        synchronized (userLock) {

            if (userPreferences == null) {
                
                userPreferences = sessionInfo.userPreferences;
                setUserPreferences(userPreferences);
            }
            else {
                
                Properties properties = new Properties();
                
                for(Enumeration e = sessionInfo.userPreferences.keys(); e.hasMoreElements();) {
                    
                    String szKey = (String)e.nextElement();
                    String szValueLocal = userPreferences.getProperty(szKey);
                    String szValueRemote = sessionInfo.userPreferences.getProperty(szKey);
                    
                    if (szValueLocal == null || !szValueLocal.equalsIgnoreCase(szValueRemote)) {
                        
                        userPreferences.setProperty(szKey, szValueRemote);
                        properties.setProperty(szKey, szValueRemote);
                    }
                }
                
                if (properties.size() > 0)
                    setUserPreferences(properties);
            }
        }
        
        // Same merge for the device map under userDeviceLock; the pushed delta goes to
        // applianceId.
        synchronized (userDeviceLock) {

            if (userDevicePreferences == null) {
                
                userDevicePreferences = sessionInfo.userDevicePreferences;
                setUserDevicePreferences(userDevicePreferences);
            }
            else {
                
                Properties properties = new Properties();
                
                for(Enumeration e = sessionInfo.userDevicePreferences.keys(); e.hasMoreElements();) {
                    
                    String szKey = (String)e.nextElement();
                    String szValueLocal = userDevicePreferences.getProperty(szKey);
                    String szValueRemote = sessionInfo.userDevicePreferences.getProperty(szKey);
                    
                    if (szValueLocal == null || !szValueLocal.equalsIgnoreCase(szValueRemote)) {
                        
                        userDevicePreferences.setProperty(szKey, szValueRemote);
                        properties.setProperty(szKey, szValueRemote);
                    }
                }
                
                if (properties.size() > 0)
                    setUserDevicePreferences(properties);
            }
        }
    }
    
    // get/set for user preferences

    private byte getUserDeviceValue(String szKey, byte nDefaultValue) {
        
        // The typed getters share one pattern: parse the stored string and keep the default on any
        // exception. A missing key gives null, which valueOf rejects, and text such as abc, or 300
        // for a byte, also falls back; so getKvmChannel returns 0 in those cases.
        byte nRet = nDefaultValue;
        
        try {
            
            nRet = Byte.valueOf(getUserDeviceProperty(szKey)).byteValue();
        } catch (Exception eAny) {}
        
        return nRet;
    }

    private int getUserDeviceValue(String szKey, int nDefaultValue) {
        
        int nRet = nDefaultValue;
        
        try {
            
            // Integer.valueOf accepts only a plain decimal integer, so a stored 1.0 returns the
            // default.
            nRet = Integer.valueOf(getUserDeviceProperty(szKey)).intValue();
        } catch (Exception eAny) {}
        
        return nRet;
    }

    private short getUserDeviceValue(String szKey, short nDefaultValue) {
        
        short nRet = nDefaultValue;
        
        try {
            
            nRet = Short.valueOf(getUserDeviceProperty(szKey)).shortValue();
        } catch (Exception eAny) {}
        
        return nRet;
    }

    private double getUserDeviceValue(String szKey, double dDefaultValue) {
        
        double dRet = dDefaultValue;
        
        try {
            
            // Double.valueOf(null) throws NullPointerException rather than NumberFormatException;
            // catching Exception covers both.
            dRet = Double.valueOf(getUserDeviceProperty(szKey)).doubleValue();
        } catch (Exception eAny) {}
        
        return dRet;
    }

    private String getUserDeviceValue(String szKey, String szDefaultValue) {
        
        String szRet = szDefaultValue;
        
        try {
            
            // Only null is replaced by the default; an empty stored string is returned as is.
            szRet = getUserDeviceProperty(szKey);
            if (szRet == null)
                szRet = szDefaultValue;
        } catch (Exception eAny) {}
        
        return szRet;
    }

    private int getUserValue(String szKey, int nDefaultValue) {
        
        int nRet = nDefaultValue;
        
        try {
            
            // Same parse-or-default rule, reading the user map instead of the device map.
            nRet = Integer.valueOf(getUserProperty(szKey)).intValue();
        } catch (Exception eAny) {}
        
        return nRet;
    }

    private String getUserValue(String szKey, String szDefaultValue) {
        
        String szRet = szDefaultValue;
        
        try {
            
            szRet = getUserProperty(szKey);
            if (szRet == null)
                szRet = szDefaultValue;
        } catch (Exception eAny) {}
        
        return szRet;
    }

    // get/set for global preferences

    private int getGlobalValue(String szKey, int nDefaultValue) {
        
        int nRet = nDefaultValue;
        
        try {
            
            // Same parse-or-default rule, reading the global map.
            nRet = Integer.valueOf(getGlobalProperty(szKey)).intValue();
        } catch (Exception eAny) {}
        
        return nRet;
    }

    private String getGlobalValue(String szKey, String szDefaultValue) {
        
        String szRet = szDefaultValue;
        
        try {
            
            szRet = getGlobalProperty(szKey);
            if (szRet == null)
                szRet = szDefaultValue;
        } catch (Exception eAny) {}
        
        return szRet;
    }
    
    // misc accessors for ApplianceSessionInfo
    
    final boolean wereMacrosPreviouslySaved() {
        
        // Only the exact value 1 means saved; a missing, non-numeric or other value such as 2
        // reads as not saved.
        int nPreviouslySaved = getGlobalValue("MacrosPreviouslySaved", 0);
        
        Trace.logInfo("VideoViewerTrace", "wereMacrosPreviouslySaved value=" + nPreviouslySaved);
        return (nPreviouslySaved == 1);
    }    
    
    final void setMacrosPreviouslySaved(boolean bMacrosPreviouslySaved) {
        
        // Stored as 1 or 0 in the local global map only; the constructor pushes the map right
        // after setting it.
        setGlobalProperty("MacrosPreviouslySaved", Integer.toString(bMacrosPreviouslySaved ? 1 : 0));
    }
    
    final boolean wereFunctionsPreviouslySaved() {
    
        // Read from the user map, so each user gets the default toolbar functions on their first
        // session.
        int nPreviouslySaved = getUserValue("FunctionsPreviouslySaved", 0);
        return (nPreviouslySaved == 1);
    }
    
    final boolean were31FunctionsPreviouslySaved() {
    
        int nPreviouslySaved = getUserValue("3_1_FunctionsPreviouslySaved", 0);
        return (nPreviouslySaved == 1);
    }

    final void setFunctionsPreviouslySaved(boolean bFunctionsPreviouslySaved) {
    
        setUserProperty("FunctionsPreviouslySaved", Integer.toString(bFunctionsPreviouslySaved ? 1 : 0));
    }

    final void set31FunctionsPreviouslySaved(boolean bFunctionsPreviouslySaved) {
    
        setUserProperty("3_1_FunctionsPreviouslySaved", Integer.toString(bFunctionsPreviouslySaved ? 1 : 0));
    }

    final byte getKvmChannel() {
        
        // Defaults to channel 0 when unset or not a valid byte.
        return getUserDeviceValue("KvmChannel", (byte)0);
    }

    /**
     * Device setters like this one change only the local map; the value reaches the viewer with
     * the next setAll.
     */
    void setKvmChannel(byte nChannel) {
        
        setUserDeviceProperty("KvmChannel", Byte.toString(nChannel));
    }

    final byte getCascadeChannel1() {
        
        return getUserDeviceValue("Cascade1", (byte)0);
    }

    void setCascadeChannel1(byte nChannel) {
        
        setUserDeviceProperty("Cascade1", Byte.toString(nChannel));
    }

    final byte getAppliancePort() {
        
        return getUserDeviceValue("AppliancePort", (byte)0);
    }

    void setAppliancePort(byte nPort) {
        
        setUserDeviceProperty("AppliancePort", Byte.toString(nPort));
    }

    final int getLocalCursorType() {
        
        // Cursor type 2 is the default when nothing parsable is stored.
        return getUserDeviceValue("LocalCursorType", 2);
    }

    void setLocalCursorType(int nCursorType) {
        
        setUserDeviceProperty("LocalCursorType", Integer.toString(nCursorType));
    }

    final KeyStroke getSingleCursorTerminateKey() throws ExceptionRequestFailed {
        
        // Stored as a decimal scan code, with 121 as the default when none is stored; KeyStroke
        // converts the code back and may throw ExceptionRequestFailed.
        int nScanCode = getUserValue("SingleCursorTerminateKey", 121);
        return KeyStroke.getStandardSelectionKeyStrokeFromScanCode(nScanCode);
    }
    
    void setSingleCursorTerminateKey(KeyStroke keyStroke) {
        
        int nScanCode = KeyStroke.getScanCodeForStandardSelectionKeyStroke(keyStroke);
        // The StringBuffer only turns the int into its decimal text, the same as Integer.toString.
        setUserProperty("SingleCursorTerminateKey", new StringBuffer().append(nScanCode).toString());
    }

    final int getToolbarHideDelay() {
        
        // Seconds, with 3 as the default.
        return getUserValue("ToolbarHideDelay", 3);
    }
    
    void setToolbarHideDelay(int nSeconds) {
        
        setUserProperty("ToolbarHideDelay", new StringBuffer().append(nSeconds).toString());
    }
    
    final boolean isLockToolbarSingleCursorFullScreen() {
        
        // Defaults to locked (1); only a stored 1 reads as true.
        return (getUserValue("LockToolbarSingleCursorFullScreen", 1) == 1);
    }
    
    void setLockToolbarSingleCursorFullScreen(boolean bLocked) {
        
        setUserProperty("LockToolbarSingleCursorFullScreen", new StringBuffer().append(bLocked ? "1" : "0").toString());
    }

    final boolean isDontShowDlgSingleCursorFullScreen() {
        
        // Defaults to 0, so the dialog shows until a 1 is stored.
        return (getUserValue("DontShowDlgSingleCursorFullScreen", 0) == 1);
    }
    
    void setDontShowDlgSingleCursorFullScreen(boolean bReminder) {
        
        setUserProperty("DontShowDlgSingleCursorFullScreen", new StringBuffer().append(bReminder ? "1" : "0").toString());
    }
    
    final KeyStroke getMenuActivationKey() throws ExceptionRequestFailed {
        
        // Same scan-code scheme as the terminate key, with 44 as the default.
        int nScanCode = getUserValue("MenuActivationKey", 44);
        return KeyStroke.getStandardSelectionKeyStrokeFromScanCode(nScanCode);
    }
    
    void setMenuActivationKey(KeyStroke keyStroke) {
        
        int nScanCode = KeyStroke.getScanCodeForStandardSelectionKeyStroke(keyStroke);
        setUserProperty("MenuActivationKey", new StringBuffer().append(nScanCode).toString());
    }
    
    final MajorFunction[] getMajorFunctions(boolean bToolbarOnly) {

        // Scans user keys with the FUNCTION_ prefix under userLock; with bToolbarOnly, only
        // functions that report being on the toolbar are kept. The array order follows key
        // enumeration.
        Vector vector = new Vector();
        
        synchronized (userLock) {

            for (Enumeration e = userPreferences.keys(); e.hasMoreElements();) {
                
                String szKey = (String)e.nextElement();
                if (szKey.startsWith("FUNCTION_")) {

                    MajorFunction majorFunction = new MajorFunction(szKey, userPreferences.getProperty(szKey));
                    if (bToolbarOnly) {
                        
                        if (majorFunction.isOnToolbar()) {
                            
                            vector.add(majorFunction);
                        }
                    }
                    else {
                        
                        vector.add(majorFunction);
                    }
                }
            }
        }

        MajorFunction[] functions = new MajorFunction[vector.size()];
        vector.toArray(functions);
        return functions;
    }    

    /**
     * Stops at the first function whose write throws, leaving the earlier ones written.
     */
    void setToolbarMajorFunctions(MajorFunction[] functions) throws ExceptionRequestFailed {
        
        for (int i=0; i<functions.length; ++i) {
            
            setToolbarMajorFunction(functions[i]);
        }
    }
    
    void setToolbarMajorFunction(MajorFunction function) throws ExceptionRequestFailed {
        
        // Local write only; the constructor pushes the user map afterwards.
        setUserProperty(function.getID(), function.getStorageString());
    }
    
    final double getMouseXGain() {
        
        // Gain defaults to 1.0 when unset or not numeric.
        return getUserDeviceValue("MouseXGain", 1.0);
    }
    
    void setMouseXGain(double dValue) {
        
        setUserDeviceProperty("MouseXGain", Double.toString(dValue));
    }
    
    final double getMouseYGain() {
        
        return getUserDeviceValue("MouseYGain", 1.0);
    }
    
    void setMouseYGain(double dValue) {
        
        setUserDeviceProperty("MouseYGain", Double.toString(dValue));
    }
    
    final double getMouseCustomXGain() {
        
        return getUserDeviceValue("MouseCustomXGain", 1.0);
    }
    
    void setMouseCustomXGain(double dValue) {
        
        setUserDeviceProperty("MouseCustomXGain", Double.toString(dValue));
    }
    
    final double getMouseCustomYGain() {
        
        return getUserDeviceValue("MouseCustomYGain", 1.0);
    }
    
    void setMouseCustomYGain(double dValue) {
        
        setUserDeviceProperty("MouseCustomYGain", Double.toString(dValue));
    }
    
    final int getMouseScaleType() {
        
        // Scale type 0 is the default.
        return getUserDeviceValue("MouseScaleType", 0);
    }
    
    void setMouseScaleType(int nScaleType) {
        
        setUserDeviceProperty("MouseScaleType", Integer.toString(nScaleType));
    }
    
    final short getVideoMode() {
        
        return getUserDeviceValue("VideoMode", (short)0);
    }

    void setVideoMode(short nMode) {
        
        setUserDeviceProperty("VideoMode", Short.toString(nMode));
    }

    final short getVideoWidth() {

        // Width and height come from the ManualVideoParameters object, not the VideoWidth key, so
        // they drift apart from getPanedWidth once either side is set on its own.
        return (short)manualVideoParameters.getHorzResolution();
    }

    void setVideoWidth(short nWidth) {
        
        manualVideoParameters.setHorzResolution(nWidth);
    }

    final short getVideoHeight() {
        
        return (short)manualVideoParameters.getVertResolution();
    }

    void setVideoHeight(short nHeight) {
        
        manualVideoParameters.setVertResolution(nHeight);
    }

    final short getPanedWidth() {
        
        // Reads the VideoWidth key that the constructor copied into the video parameters; the
        // default is 1024.
        return getUserDeviceValue("VideoWidth", (short)1024);
    }

    void setPanedWidth(short nWidth) {
        
        setPanedWidth(nWidth, false);
    }

    /**
     * With bPersist true, the value also goes to the viewer at once on a new thread; otherwise it
     * waits for setAll.
     */
    void setPanedWidth(short nWidth, boolean bPersist) {
        
        Trace.logInfo("VideoViewerTrace", "setPanedHeight:setPanedWidth=" + nWidth);
        setUserDeviceProperty("VideoWidth", Short.toString(nWidth));
        
        if (bPersist)
            setUserDevicePreference("VideoWidth", Short.toString(nWidth));
    }

    final short getPanedHeight() {
        
        // The default is 768, matching the constructor's video height default.
        return getUserDeviceValue("VideoHeight", (short)768);
    }

    void setPanedHeight(short nHeight) {
   
        setPanedHeight(nHeight, false);
    }

    void setPanedHeight(short nHeight, boolean bPersist) {
    
        Trace.logInfo("VideoViewerTrace", "setPanedHeight:sPanedHeight=" + nHeight);

        setUserDeviceProperty("VideoHeight", Short.toString(nHeight));
        
        if (bPersist)
            setUserDevicePreference("VideoHeight", Short.toString(nHeight));
    }

    final int getDecimationFactor() {
        
        // A decimation factor of 1 is the default.
        return getUserDeviceValue("DecimationFactor", 1);
    }

    void setDecimationFactor(int nDecimationFactor) {

        setDecimationFactor(nDecimationFactor, false);
    }

    void setDecimationFactor(int nDecimationFactor, boolean bPersist) {
        
        Trace.logInfo("VideoViewerTrace", "setDecimationFactor:nDecimationFactor=" + nDecimationFactor);
        setUserDeviceProperty("DecimationFactor", Integer.toString(nDecimationFactor));
        if (bPersist)
            setUserDevicePreference("DecimationFactor", Integer.toString(nDecimationFactor));
    }

    final boolean isPaneScaled() {
        
        // Only a stored 1 counts as scaled.
        return (getUserDeviceValue("PaneScaled", 0) == 1);
    }

    void setPaneScaled(boolean bScaleToFit) {
        
        setUserDeviceProperty("PaneScaled", bScaleToFit ? "1" : "0");
    }    
    
    final boolean isAutoScale() {
        
        // Session type 1 defaults AutoScale to true and all others to false. A stored value is
        // true only when it equals true ignoring case, so a stored 1 reads as false here.
        if (sessionType == 1)
            return getUserDeviceValue("AutoScale", "true").equalsIgnoreCase("true");
        
        return getUserDeviceValue("AutoScale", "false").equalsIgnoreCase("true");
    }
    
    void setAutoScale(boolean bScaleToFit) {
        
        setUserDeviceProperty("AutoScale", bScaleToFit ? "true" : "false");
    }
    
    final boolean isFullScale() {
        
        // The same true/false text convention as AutoScale, with false as the default for every
        // session type.
        return getUserDeviceValue("FullScale", "false").equalsIgnoreCase("true");
    }
    
    void setFullScale(boolean bFullScale) {
        
        setUserDeviceProperty("FullScale", bFullScale ? "true" : "false");
    }
    
    final boolean isKeyboardPassthroughNonFullScreen() {
        
        // Uses the 1/0 convention, unlike AutoScale and FullScale, which store true/false.
        return (getUserDeviceValue("KeyboardPassthroughMode", 0) == 1);
    }
    
    void setKeyboardPassthroughNonFullScreen(boolean bPassthroughMode) {
        
        setUserDeviceProperty("KeyboardPassthroughMode", bPassthroughMode ? "1" : "0");
    }

    final boolean isBackgroundRefresh() {
        
        return (getUserDeviceValue("BackgroundRefresh", 0) == 1);
    }
    
    void setBackgroundRefresh(boolean bRefresh) {
        
        setUserDeviceProperty("BackgroundRefresh", bRefresh ? "1" : "0");
    }
    
    final boolean isPinPushed() {

        return (getUserDeviceValue("PushPinState", 0) == 1);
    }
    
    void setPinPushed(boolean bPinPushed) {
        
        setUserDeviceProperty("PushPinState", bPinPushed ? "1" : "0");
    }
    
    final boolean isDontShowMouseSyncNotification() {
        
        return (getUserDeviceValue("DontShowMouseSyncNotification", 0) == 1);
    }

    void setDontShowMouseSyncNotification(boolean bDontShowMouseSyncNotification) {
        
        setUserDeviceProperty("DontShowMouseSyncNotification", bDontShowMouseSyncNotification ? "1" : "0");
    }
    
    final int getThrottleType() {
        
        return getUserDeviceValue("ThrottleType", 0);
    }
    
    void setThrottleType(int nThrottleType) throws ExceptionRequestFailed, ExceptionNotSupported {
        
        setUserDeviceProperty("ThrottleType", Integer.toString(nThrottleType));
    }
    
    final short getMaxOutputHeight() {
        
        // The defaults of 768 high and 1024 wide mirror the paned size defaults.
        return getUserDeviceValue("MaxOutputHeight", (short)768);
    }
    
    void setMaxOutputHeight(short nMaxOutputHeight) throws ExceptionRequestFailed, ExceptionNotSupported {
        
        setUserDeviceProperty("MaxOutputHeight", Short.toString(nMaxOutputHeight));
    }
    
    /**
     * The bPersist overloads add an immediate single-key push; the single-argument overloads write
     * locally only.
     */
    void setMaxOutputHeight(short nMaxOutputHeight, boolean bPersist) throws ExceptionRequestFailed, ExceptionNotSupported {

        setUserDeviceProperty("MaxOutputHeight", Short.toString(nMaxOutputHeight));
        
        if (bPersist)
            setUserDevicePreference("MaxOutputHeight", Short.toString(nMaxOutputHeight));
    }
    
    final short getMaxOutputWidth() {
        
        return getUserDeviceValue("MaxOutputWidth", (short)1024);
    }
    
    void setMaxOutputWidth(short nMaxOutputWidth) throws ExceptionRequestFailed, ExceptionNotSupported {
        
        setUserDeviceProperty("MaxOutputWidth", Short.toString(nMaxOutputWidth));
    }
    
    void setMaxOutputWidth(short nMaxOutputWidth, boolean bPersist) throws ExceptionRequestFailed, ExceptionNotSupported {

        setUserDeviceProperty("MaxOutputWidth", Short.toString(nMaxOutputWidth));
        
        if (bPersist)
            setUserDevicePreference("MaxOutputWidth", Short.toString(nMaxOutputWidth));
    }
    
    final int getThumbnailViewTimePerServer() {
        
        // The default is 10 seconds.
        return getUserValue("ViewTimePerServer", 10);
    }

    /**
     * Written locally and pushed at once, so these thumbnail timings need no later setAll.
     */
    void setThumbnailViewTimePerServer(int nSeconds) {
        
        setUserProperty("ViewTimePerServer", Integer.toString(nSeconds));
        setUserPreference("ViewTimePerServer", Integer.toString(nSeconds));
    }

    final int getThumbnailTimeBetweenServers() {
    
        // The default is 30 seconds.
        return getUserValue("TimeBetweenServers", 30);
    }

    void setThumbnailTimeBetweenServers(int nSeconds) throws ExceptionRequestFailed {

        setUserProperty("TimeBetweenServers", Integer.toString(nSeconds));
        setUserPreference("TimeBetweenServers", Integer.toString(nSeconds));
    }
    
    final boolean wasColorDepthSaved() {
        
        // Uses the 1/0 flag convention; missing means not saved.
        return (getUserDeviceValue("ColorDepthSaved", 0) == 1);
    }
    
    void setColorDepthSaved(boolean bSaved) {
        
        setUserDeviceProperty("ColorDepthSaved", bSaved ? "1" : "0");
    } 
    
    final byte getColorDepth() {
        
        // Color depth 9 is returned when nothing valid is stored.
        return getUserDeviceValue("DvcColorDepth", (byte)9);
    }
    
    void setColorDepth(byte nColorDepth) {
        
        setUserDeviceProperty("DvcColorDepth", Byte.toString(nColorDepth));
    }

    final boolean wereVideoParametersSaved() {
        
        return (getUserDeviceValue("VideoParametersSaved", 0) == 1);
    }
    
    /**
     * On true, the current manual parameters are serialized into ManualVideoAdjustments before the
     * flag is set, so both land in the local map together. On false, the stored adjustments are
     * left untouched.
     */
    void setVideoParametersSaved(boolean bSaved) {
        
        if (bSaved)
        	setUserDeviceProperty("ManualVideoAdjustments", manualVideoParameters.getStorageString());
        
        setUserDeviceProperty("VideoParametersSaved", bSaved ? "1" : "0");
    }
    
    final short getBrightness() {

        // These adjustments live only in the ManualVideoParameters object until setAll or
        // setVideoParametersSaved(true) serializes them; the short cast wraps values above 32767.
        return (short)manualVideoParameters.getBrightness();
    }

    void setBrightness(short nBrightness) {
        
        manualVideoParameters.setBrightness(nBrightness);
    }

    final short getContrast() {
        
        return (short)manualVideoParameters.getContrast();
    }

    void setContrast(short nContrast) {
        
        manualVideoParameters.setContrast(nContrast);
    }

    final short getCaptureHorzPosition() {
        
        return (short)manualVideoParameters.getCaptureHorzPosition();
    }

    void setCaptureHorzPosition(short nCaptureHorzPosition) {
        
        manualVideoParameters.setCaptureHorzPosition(nCaptureHorzPosition);
    }

    final short getCaptureVertPosition() {
        
        return (short)manualVideoParameters.getCaptureVertPosition();
    }

    void setCaptureVertPosition(short nCaptureVertPosition) {
        
        manualVideoParameters.setCaptureVertPosition(nCaptureVertPosition); 
    }

    final short getCaptureWidth() {
        
        return (short)manualVideoParameters.getCaptureWidth();
    }

    void setCaptureWidth(short nCaptureWidth) {
        
        manualVideoParameters.setCaptureWidth(nCaptureWidth);
    }

    final short getPixelFineAdjust() {
        
        return (short)manualVideoParameters.getPixelFineAdjust();
    }
    
    void setPixelFineAdjust(short nPixelFineAdjust) {
        
        manualVideoParameters.setPixelFineAdjust(nPixelFineAdjust);
    }

    final short getNoiseThreshold() {
        
        return (short)manualVideoParameters.getNoiseThreshold();
    }

    void setNoiseThreshold(short nNoiseThreshold) {
        
        manualVideoParameters.setNoiseThreshold(nNoiseThreshold);
    }

    final short getPriorityPixelThreshold() {
        
        return (short)manualVideoParameters.getPriorityThreshold();
    }

    void setPriorityPixelThreshold(short nPriorityThreshold) {
        
        manualVideoParameters.setPriorityThreshold(nPriorityThreshold);
    }

    /**
     * The per-device selection wins over the global default. The device value is stored without
     * the GROUP_ prefix, so the prefix is added back; for example, Sun1700 becomes GROUP_Sun1700.
     * The global default already carries the prefix. Storage is looked up in the global map first,
     * then in the user map.
     */
    final KeyboardMacroGroup getSelectedMacroGroup() {
        
        String szID = getUserDeviceValue("DEFAULTMACROGROUP", "");

        Trace.logInfo("VideoViewerTrace", "ApplianceSessionInfo.getSelectedMacroGroup from UserDevice szID=" + szID);
        
        // If a device ID is present but its group is not found, the method returns null without
        // trying the global default.
        if (szID != null && szID.length() > 0) {
        
            if (szID.indexOf("GROUP_") < 0)
                szID = "GROUP_" + szID;
            
            String szStorage = getGlobalValue(szID, "");
            
            if (szStorage == null || szStorage.length() == 0)
                szStorage = getUserValue(szID, "");
            
            if (szStorage != null && szStorage.length() > 0) {
                
                KeyboardMacroGroup group = null;
                try {
                    
                    // A group whose storage fails to parse is logged, and null is returned, the
                    // same as for a missing group.
                    group = new KeyboardMacroGroup(szID, szStorage, true);
                } catch (ExceptionRequestFailed e) {
                    
                    Trace.logError("VideoViewerTrace", e.getMessage(), e);
                }
                return group;
            }
        }
        else {
            
            // Reached only when no device selection is stored; it applies the same prefix and
            // lookup steps to the global default.
            szID = getGlobalValue("DEFAULTMACROGROUP", "");

            Trace.logInfo("VideoViewerTrace", "ApplianceSessionInfo.getSelectedMacroGroup from Global szID=" + szID);
            
            if (szID != null && szID.length() > 0) {
            
                if (szID.indexOf("GROUP_") < 0)
                    szID = "GROUP_" + szID;
                
                String szStorage = getGlobalValue(szID, "");
                
                if (szStorage == null || szStorage.length() == 0)
                    szStorage = getUserValue(szID, "");

                if (szStorage != null && szStorage.length() > 0) {
                    
                    KeyboardMacroGroup group = null;
                    try {
                        
                        group = new KeyboardMacroGroup(szID, szStorage, true);
                    } catch (ExceptionRequestFailed e) {
                        
                        Trace.logError("VideoViewerTrace", e.getMessage(), e);
                    }
                    return group;
                }
            }
        }
        
        return null;
    }
    
    void setSelectedMacroGroup(KeyboardMacroGroup group) throws ExceptionRequestFailed {

        // Everything up to and including the first GROUP_ is dropped; for example, GROUP_Sun1700
        // is stored as Sun1700. The value stays local until a device push.
        String szID = group.getID();
        
        int nIndex = szID.indexOf("GROUP_");
        if (nIndex >= 0) {
            
            szID = szID.substring(nIndex + ("GROUP_").length());
        }

        setUserDeviceProperty("DEFAULTMACROGROUP", szID);
    }
    
    /**
     * Writes the group locally and pushes that single key at once, to the global or user scope
     * that the group reports.
     */
    void saveMacroGroup(KeyboardMacroGroup group) throws ExceptionRequestFailed {
        
        if (group.isGlobalGroup()) {
            
            setGlobalProperty(group.getID(), group.getStorageString());            
            
            setGlobalPreference(group.getID(), group.getStorageString());
        }
        else {
            
            setUserProperty(group.getID(), group.getStorageString());            
            
            setUserPreference(group.getID(), group.getStorageString());
        }
    }
    
    /**
     * Looks only in the user map and builds a non-global group; an absent ID passes null storage
     * to the KeyboardMacroGroup constructor.
     */
    KeyboardMacroGroup retrieveMacroGroup(String szID) throws ExceptionRequestFailed {

        String szStorage = "";
        
        synchronized (userLock) {
            
            szStorage = userPreferences.getProperty(szID);            
        }

        return new KeyboardMacroGroup(szID, szStorage, false);
    }
    
    /**
     * Tries the user map first and the global map only if that fails, so an ID present in both
     * loses only its user copy per call; the viewer is told by sending a null value.
     */
    void removeMacroGroup(KeyboardMacroGroup group) {

        if (removeUserProperty(group.getID())) {
            
            setUserPreference(group.getID(), null);            
        }
        
        else if (removeGlobalProperty(group.getID())) {
            
            setGlobalPreference(group.getID(), null);
        }
    }
    
    void renameMacroGroup(String szID, String szName) throws ExceptionRequestFailed {

        // A round trip through retrieveMacroGroup and saveMacroGroup, so the renamed group is
        // pushed at once.
        KeyboardMacroGroup macroGroup = retrieveMacroGroup(szID);
        macroGroup.setName(szName);                        
        saveMacroGroup(macroGroup);
    }
    
    /**
     * User macros come before global ones. Each key with the MACRO_ prefix is parsed, and a parse
     * failure is logged and skipped, so the result can be shorter than the number of such keys.
     */
    public KeyboardMacro[] getMacros(boolean bIncludeUser, boolean bIncludeGlobal) {
        
        Trace.logInfo("VideoViewerTrace", "ApplianceSessionInfo.getMacros");
        Vector vector = new Vector();

        if (bIncludeUser) {
            
            synchronized (userLock) {

                for (Enumeration e = userPreferences.keys(); e.hasMoreElements();) {
                    
                    String szKey = (String)e.nextElement();
                    if (szKey.startsWith("MACRO_")) {
                        
                        String szStorageString = userPreferences.getProperty(szKey);
                        try {
                            
                            vector.add(new KeyboardMacro(szKey, szStorageString, false));
                        } catch (ExceptionRequestFailed e1) {
                            
                            Trace.logError("VideoViewerTrace", e1.getMessage(), e1);
                        }
                    }
                }
            }
        }
        
        if (bIncludeGlobal) {
            
            synchronized (globalLock) {

                for (Enumeration e = globalPreferences.keys(); e.hasMoreElements();) {
                    
                    String szKey = (String)e.nextElement();
                    if (szKey.startsWith("MACRO_")) {
                        
                        String szStorageString = globalPreferences.getProperty(szKey);
                        try {
                            
                            vector.add(new KeyboardMacro(szKey, szStorageString, true));
                        } catch (ExceptionRequestFailed e1) {
                            
                            Trace.logError("VideoViewerTrace", e1.getMessage(), e1);
                        }
                    }
                }
            }
        }
    
        KeyboardMacro[] macros = new KeyboardMacro[vector.size()];
        vector.toArray(macros);
        vector = null;
        return macros;
    }

    /**
     * Returns stored macros whose key equals one of arrIDs exactly, user ones before global ones.
     * IDs with no stored macro are skipped, and the order follows the maps, not arrIDs. arrIDs
     * must be non-null whenever any macro key exists.
     */
    KeyboardMacro[] getMacros(String[] arrIDs) {
        
        Vector vector = new Vector();
    
        synchronized (userLock) {

            for (Enumeration e = userPreferences.keys(); e.hasMoreElements();) {
                
                String szKey = (String)e.nextElement();
                if (szKey.startsWith("MACRO_")) {
                    
                    for (int i = 0; i < arrIDs.length; ++i) {
                        
                        if (szKey.compareTo(arrIDs[i]) == 0) {
                            
                            String szStorageString = userPreferences.getProperty(szKey);
                            try {
                                
                                vector.add(new KeyboardMacro(szKey, szStorageString, false));
                            } catch (ExceptionRequestFailed e1) {
                                
                                Trace.logError("VideoViewerTrace", e1.getMessage(), e1);
                            }
                            // Each key is matched at most once, so duplicate IDs in arrIDs do not
                            // duplicate results.
                            break;
                        }
                    }
                }
            }
        }
        
        synchronized (globalLock) {

            for (Enumeration e = globalPreferences.keys(); e.hasMoreElements();) {
                
                String szKey = (String)e.nextElement();
                if (szKey.startsWith("MACRO_")) {
                    
                    for (int i = 0; i < arrIDs.length; ++i) {
                        
                        if (szKey.compareTo(arrIDs[i]) == 0) {
                            
                            String szStorageString = globalPreferences.getProperty(szKey);
                            try {
                                
                                vector.add(new KeyboardMacro(szKey, szStorageString, true));
                            } catch (ExceptionRequestFailed e1) {
                                
                                Trace.logError("VideoViewerTrace", e1.getMessage(), e1);
                            }
                            break;
                        }
                    }
                }
            }
        }

        KeyboardMacro[] macros = new KeyboardMacro[vector.size()];
        vector.toArray(macros);
        vector = null;
        return macros;
    }

    /**
     * The complement of getMacros(String[]): a null arrIDs excludes nothing, so the call then
     * returns every macro of the chosen scopes.
     */
    KeyboardMacro[] getMacrosNotInGroup(String[] arrIDs, boolean bIncludeUser, boolean bIncludeGlobal) {
        
        Vector vector = new Vector();
    
        if (bIncludeUser) {
            
            synchronized (userLock) {
    
                for (Enumeration e = userPreferences.keys(); e.hasMoreElements();) {
                    
                    String szKey = (String)e.nextElement();
                    if (szKey.startsWith("MACRO_")) {
                        
                        boolean bInGroup = false;
                        if (arrIDs != null) {
                            
                            for (int i = 0; i < arrIDs.length; ++i) {
                                
                                if (szKey.compareTo(arrIDs[i]) == 0) {
                                    
                                    bInGroup = true;
                                    break;
                                }
                            }
                        }
                        
                        if (!bInGroup) {
                            
                            String szStorageString = userPreferences.getProperty(szKey);
                            try {
                                
                                vector.add(new KeyboardMacro(szKey, szStorageString, false));
                            } catch (ExceptionRequestFailed e1) {
                                
                                Trace.logError("VideoViewerTrace", e1.getMessage(), e1);
                            }
                        }
                    }
                }
            }
        }
        
        if (bIncludeGlobal) {
            
            synchronized (globalLock) {
    
                for (Enumeration e = globalPreferences.keys(); e.hasMoreElements();) {
                    
                    String szKey = (String)e.nextElement();
                    if (szKey.startsWith("MACRO_")) {
                        
                        boolean bInGroup = false;
                        if (arrIDs != null) {
                            
                            for (int i = 0; i < arrIDs.length; ++i) {
                                
                                if (szKey.compareTo(arrIDs[i]) == 0) {
                                    
                                    bInGroup = true;
                                    break;
                                }
                            }
                        }
                        
                        if (!bInGroup) {
                            
                            String szStorageString = globalPreferences.getProperty(szKey);
                            try {
                                
                                vector.add(new KeyboardMacro(szKey, szStorageString, true));
                            } catch (ExceptionRequestFailed e1) {
                                
                                Trace.logError("VideoViewerTrace", e1.getMessage(), e1);
                            }
                        }
                    }
                }
            }
        }

        KeyboardMacro[] macros = new KeyboardMacro[vector.size()];
        vector.toArray(macros);
        vector = null;
        return macros;
    }
    
    /**
     * The same scan as getMacros but for the GROUP_ prefix; the constructor relies on this list
     * for its fallback selection.
     */
    KeyboardMacroGroup[] getMacroGroups(boolean bIncludeUser, boolean bIncludeGlobal) {
        
        Vector vector = new Vector();

        if (bIncludeUser) {
            
            synchronized (userLock) {

                for (Enumeration e = userPreferences.keys(); e.hasMoreElements();) {
                    
                    String szKey = (String)e.nextElement();
                    if (szKey.startsWith("GROUP_")) {
                        
                        String szStorageString = userPreferences.getProperty(szKey);
                        try {
                            
                            vector.add(new KeyboardMacroGroup(szKey, szStorageString, false));
                        } catch (ExceptionRequestFailed e1) {
                            
                            Trace.logError("VideoViewerTrace", e1.getMessage(), e1);
                        }
                    }
                }
            }
        }
        
        if (bIncludeGlobal) {
            
            synchronized (globalLock) {

                for (Enumeration e = globalPreferences.keys(); e.hasMoreElements();) {
                    
                    String szKey = (String)e.nextElement();
                    if (szKey.startsWith("GROUP_")) {
                        
                        String szStorageString = globalPreferences.getProperty(szKey);
                        try {
                            
                            vector.add(new KeyboardMacroGroup(szKey, szStorageString, true));
                        } catch (ExceptionRequestFailed e1) {
                            
                            Trace.logError("VideoViewerTrace", e1.getMessage(), e1);
                        }
                    }
                }
            }
        }
        
        KeyboardMacroGroup[] groups = new KeyboardMacroGroup[vector.size()];
        vector.toArray(groups);
        vector = null;
        return groups;
    }

    /**
     * User scope wins. An empty or missing user value falls through to the global map; a value
     * missing or empty in both gives null, as does a parse failure.
     */
    KeyboardMacro getMacro(String szID) {
    
        KeyboardMacro macroRet = null;
        
        String szStorage = getUserValue(szID, "");
        if (szStorage.length() == 0) {
            
            szStorage = getGlobalValue(szID, "");
            
            if (szStorage.length() > 0) {
                
                try {

                    macroRet = new KeyboardMacro(szID, szStorage, true);
                } catch (ExceptionRequestFailed e) {
                    
                    Trace.logError("VideoViewerTrace", e.getMessage(), e);
                }
            }
        }
        else if (szStorage.length() > 0) {
            
            try {

                macroRet = new KeyboardMacro(szID, szStorage, false);
            } catch (ExceptionRequestFailed e) {
                
                Trace.logError("VideoViewerTrace", e.getMessage(), e);
            }
        }
        
        return macroRet;
    }
    
    public boolean doesMacroNameExist(String szName) {
        
        // Compares trimmed names ignoring case against every user and global macro, so Copy and "
        // copy " clash; szName must not be null.
        KeyboardMacro[] existingMacros =  getMacros(true, true);
        szName = szName.trim();

        for (int i=0; i<existingMacros.length; ++i) {
            
            if (szName.equalsIgnoreCase(existingMacros[i].getName().trim()))
                return true;
        }

        return false;
    }

    public boolean doesMacroGroupNameExist(String szName) {
        
        // Same rule as doesMacroNameExist, applied to the names of all user and global groups.
        KeyboardMacroGroup[] existingMacroGroups = getMacroGroups(true, true);
        
        szName = szName.trim();

        for (int i=0; i<existingMacroGroups.length; ++i) {
            
            if (szName.equalsIgnoreCase(existingMacroGroups[i].getName().trim()))
                return true;
        }
        
        return false;
    }
    
    /**
     * Global macros are written into the map without globalLock. Neither branch pushes, so the
     * change reaches the viewer only with a later whole-map push such as setAll.
     */
    public void setMacro(KeyboardMacro keyboardMacro) {
        
        if (keyboardMacro.isGlobalMacro()) {
            
            globalPreferences.setProperty(keyboardMacro.getID(), keyboardMacro.getStorageString());
        }
        else {
            
            setUserProperty(keyboardMacro.getID(), keyboardMacro.getStorageString());
        }
    }

    void removeMacro(KeyboardMacro keyboardMacro) {
        
        // first try user
        
        if (removeUserProperty(keyboardMacro.getID())) {
         
            setUserPreference(keyboardMacro.getID(), null);            
        }
        
        else {
            
            // then global
            
            if (removeGlobalProperty(keyboardMacro.getID())) {
                
                setGlobalPreference(keyboardMacro.getID(), null);
            }
        }
        
        // remove this macro's ID from all groups
        
        KeyboardMacroGroup[] allGroups = getMacroGroups(true, true);
        // Every group in both scopes is re-saved and pushed, whether or not it held the macro; a
        // failed save is logged and the rest continue.
        for (int i=0; i<allGroups.length; ++i) {
            
            allGroups[i].removeMacroFromGroup(keyboardMacro);
            try {
                
                saveMacroGroup(allGroups[i]);
            } catch (ExceptionRequestFailed e) {
                
                Trace.logError("VideoViewerTrace", e.getMessage(), e);
            }
        }
    }

    /**
     * Counts MACRO_ keys in both maps. An ID stored in both scopes counts twice, and unparsable
     * entries count even though getMacros would skip them.
     */
    int getNumberOfMacros() {
        
        int nMacros = 0;
        
        synchronized (userLock) {
    
            for (Enumeration e = userPreferences.keys(); e.hasMoreElements();) {
                
                String szKey = (String)e.nextElement();
                if (szKey.startsWith("MACRO_")) {
                    
                    ++nMacros;
                }
            }
        }
        
        synchronized (globalLock) {
    
            for (Enumeration e = globalPreferences.keys(); e.hasMoreElements();) {
                
                String szKey = (String)e.nextElement();
                if (szKey.startsWith("MACRO_")) {
                    
                    ++nMacros;
                }
            }
        }
        
        return nMacros;
    }
}
