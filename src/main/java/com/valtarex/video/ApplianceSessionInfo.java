/*
 * Keeps the viewer's stored settings for one appliance session in three in-memory Properties
 * tables: global, per-user, and per-user-per-device. The tables are loaded through
 * InterfaceViewer3 and written back to it on short-lived background threads. Typed getters parse a
 * table entry and fall back to a DEFAULT_ constant when the entry is missing or does not parse.
 * Most setters change only the in-memory table, and a change reaches the viewer only when setAll,
 * a single-key preference send or a whole-table push runs. The main constructor loads all three
 * tables and, on first use, seeds keyboard macros, macro groups and toolbar functions; it also
 * builds the ManualVideoParameters object behind the video size and adjustment accessors. Macros,
 * groups and functions are table entries whose keys start with MACRO_, GROUP_ or FUNCTION_, and
 * they are found by scanning the table keys.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.interfaces.InterfaceViewer3;
import com.valtarex.lib.util.ResourceManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

/**
 * Its state is the three preference tables plus the viewer interface, the device ID, the
 * application code and the manual video parameters. Instances can be copied with the copy
 * constructor or merged with setAll(source).
 */
public class ApplianceSessionInfo implements Serializable
{
	public static final String CNAME = "ApplianceSessionInfo";
	/**
	 * Supplies the localized macro group names, which become part of the IDs of the seeded groups.
	 */
	static final ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");
	private static final String TRACE_CONTEXT = "VideoViewerTrace";

    /**
     * Event codes are grouped as follows: 0 to 9 for session and scan events, 0x20 to 0x22 for
     * global macro events, and 0x30 onward for macro group events. 50 equals 0x32, so the group
     * codes run 0x30, 0x31, 0x32.
     */
    public static final int EVENT_SESSON_STARTED = 0;
    public static final int EVENT_SESSON_STOPPED = 1;
    public static final int EVENT_SESSON_TERMINATED = 2;
    public static final int EVENT_SESSON_PREEMPTED = 3;
    public static final int EVENT_SESSON_FAILED_START = 4;
    public static final int EVENT_SESSON_SHARED = 5;
    public static final int EVENT_SESSON_SHARE_REFUSED = 6;
    public static final int EVENT_SESSON_SHARE_TIMED_OUT = 7;
    public static final int EVENT_SCAN_STARTED = 8;
    public static final int EVENT_SCAN_STOPPED = 9;
    public static final int EVENT_GLOBAL_MACRO_ADDED = 0x20;
    public static final int EVENT_GLOBAL_MACRO_MODIFIED = 0x21;
    public static final int EVENT_GLOBAL_MACRO_DELETED = 0x22;
    public static final int EVENT_GLOBAL_MACRO_GROUP_ADDED = 0x30;
    public static final int EVENT_GLOBAL_MACRO_GROUP_MODIFIED = 0x31;
    public static final int EVENT_GLOBAL_MACRO_GROUP_DELETED = 50;
    
    /**
     * These are the fallbacks the typed getters return when an entry is missing or fails to parse.
     * DEFAULT_VIDEO_WIDTH and DEFAULT_VIDEO_HEIGHT also seed the manual video resolution in the
     * main constructor.
     */
    private static final byte DEFAULT_KVM_CHANNEL = 0;
    private static final byte DEFAULT_CASCADE_CHANNEL = 0;
    private static final byte DEFAULT_APPLIANCE_PORT = 0;
    private static final short DEFAULT_VIDEO_MODE = 0;
    private static final short DEFAULT_VIDEO_WIDTH = 1024;
    private static final short DEFAULT_VIDEO_HEIGHT = 768;
    private static final byte DEFAULT_COLOR_DEPTH = 9;
    private static final int DEFAULT_DECIMATION_FACTOR = 1;
    private static final int DEFAULT_MOUSE_SCALE_TYPE = 0;
    private static final double DEFAULT_MOUSE_GAIN = 1.0;
    private static final int DEFAULT_THROTTLE_TYPE = 0;
    private static final int DEFAULT_LOCAL_CURSOR_TYPE = 2;
    private static final int DEFAULT_HOST_SCAN_SET = 2;
    /**
     * These are scan codes that the key getters convert to KeyStroke objects when no value is
     * stored in the user table.
     */
    private static final int DEFAULT_SINGLE_CURSOR_TERMINATE_KEY = 0x79;
    private static final int DEFAULT_MENUACTIVATIONKEY = 0x2C;
    /**
     * An empty selection ID makes getSelectedMacroGroup fall through to the global table. If that
     * is empty too, it returns null.
     */
    private static final String DEFAULT_SELECTED_MACRO_GROUP = "";
    private static final int DEFAULT_THUMBNAIL_VIEW_TIME_PER_SERVER = 10;
    private static final int DEFAULT_THUMBNAIL_TIME_BETWEEN_SERVERS = 30;
    private static final int DEFAULT_TOOLBAR_HIDE_DELAY = 3;
    
    
    /**
     * The string values are the names the entries are stored under. Changing a value makes the
     * getters miss entries already saved under the old name, so they return defaults instead.
     */
    private static final String KEY_KVMCHANNEL = "KvmChannel";
    private static final String KEY_CASCADE1 = "Cascade1";
    private static final String KEY_APPLIANCEPORT = "AppliancePort";
    private static final String KEY_CONNECTED = "Connected";
    
    private static final String KEY_VIDEOMODE = "VideoMode";
    private static final String KEY_VIDEOWIDTH = "VideoWidth";
    private static final String KEY_VIDEOHEIGHT = "VideoHeight";
    private static final String KEY_MAXOUTPUTHEIGHT = "MaxOutputHeight";
    private static final String KEY_MAXOUTPUTWIDTH = "MaxOutputWidth";
    private static final String KEY_PANESCALED = "PaneScaled";
    private static final String KEY_AUTOSCALE = "AutoScale";
    private static final String KEY_FULLSCALE = "FullScale";
    private static final String KEY_DECIMATIONFACTOR = "DecimationFactor";
    private static final String KEY_MOUSESCALETYPE = "MouseScaleType";
    private static final String KEY_MOUSEXGAIN = "MouseXGain";
    private static final String KEY_MOUSEYGAIN = "MouseYGain";
    private static final String KEY_MOUSECUSTOMXGAIN = "MouseCustomXGain";
    private static final String KEY_MOUSECUSTOMYGAIN = "MouseCustomYGain";
    private static final String KEY_KEYBOARDPASSTHROUGH_NONFULLSCREEN = "KeyboardPassthroughMode";
    private static final String KEY_BACKGROUND_REFRESH = "BackgroundRefresh";
    private static final String KEY_MAINTAINASPECTRATIO = "MaintainAspectRatio";
    private static final String KEY_THROTTLETYPE = "ThrottleType";
    private static final String KEY_LOCALCURSORTYPE = "LocalCursorType";
    private static final String KEY_HOSTSCANSET = "HostScanSet";
    /**
     * Global-table flag. Only the value 1 counts as already seeded; any other value triggers the
     * full macro seeding in the main constructor.
     */
    private static final String KEY_MACROSPREVIOUSLYSAVED = "MacrosPreviouslySaved";
    /**
     * Used in two tables. The global table holds the full group ID written by the constructor, and
     * the user-device table holds the ID without the GROUP_ prefix written by
     * setSelectedMacroGroup.
     */
    private static final String KEY_SELECTEDMACROGROUPID = "DEFAULTMACROGROUP";
    private static final String KEY_THUMBNAILVIEWTIMEPERSERVER = "ViewTimePerServer";
    private static final String KEY_THUMBNAILTIMEBETWEENSERVERS = "TimeBetweenServers";
    private static final String KEY_MACROGROUPNAMESNUMBER = "MACROGROUPNAMES_NUMBER";
    private static final String KEY_MACROGROUPNAMES = "MACROGROUPNAMES";
    /**
     * Every macro group key starts with this. getMacroGroups and the constructor's Linux-group
     * check select entries by this prefix.
     */
    public static final String KEY_MACROGROUPPREFIX = "GROUP_";
    private static final String KEY_MACRONAMESNUMBER = "MACRONAMES_NUMBER";
    private static final String KEY_MACRONAMES = "MACRONAMES";
    /**
     * Every macro key starts with this. getMacros, getMacrosNotInGroup and getNumberOfMacros
     * select entries by this prefix.
     */
    public static final String KEY_MACROPREFIX = "MACRO_";
    private static final String KEY_MACROICONINDEXPREFIX = "MACROICONINDEX_";
    private static final String KEY_MACROONTOOLBARRREFIX = "MACROONTOOLBAR_";
    /**
     * User-table keys whose values are scan codes written as decimal text.
     */
    private static final String KEY_SINGLECURSORTERMINATEKEY = "SingleCursorTerminateKey";
    private static final String KEY_MENUACTIVATIONKEY = "MenuActivationKey";
    /**
     * Uses the same stored name as KEY_VIDEOWIDTH. So setPanedWidth writes the entry that the main
     * constructor reads as the manual horizontal resolution; KEY_PANEDHEIGHT and KEY_VIDEOHEIGHT
     * share an entry the same way.
     */
    private static final String KEY_PANEDWIDTH = "VideoWidth";
    private static final String KEY_PANEDHEIGHT = "VideoHeight";
    private static final String KEY_COLOR_DEPTH_SAVED = "ColorDepthSaved";
    private static final String KEY_COLOR_DEPTH = "DvcColorDepth";
    private static final String KEY_VIDEO_PARAMETERS_SAVED = "VideoParametersSaved";
    /**
     * Holds the ManualVideoParameters storage string, written by setAll and by
     * setVideoParametersSaved(true).
     */
    private static final String KEY_MANUAL_VIDEO_ADJUSTMENTS = "ManualVideoAdjustments";
    private static final String KEY_MANUAL_VIDEO_ADJUST = "ManualVideoAdjust";
    private static final String KEY_BRIGHTNESS = "Brightness";
    private static final String KEY_CONTRAST = "Contrast";
    private static final String KEY_CAPTURE_HORZ_POSITION = "CaptureHorzPosition";
    private static final String KEY_CAPTURE_VERT_POSITION = "CaptureVertPosition";
    private static final String KEY_CAPTURE_WIDTH = "CaptureWidth";
    private static final String KEY_PIXEL_FINE_ADJUST = "PixelFineAdjust";
    private static final String KEY_NOISE_THRESHOLD = "NoiseThreshold";
    private static final String KEY_PRIORITY_PIXEL_THRESHOLD = "Priority-PixelThreshold";
    private static final String KEY_TOOLBAR_FUNCTIONS = "Toolbar";
    /**
     * Every major function key in the user table starts with this; getMajorFunctions selects
     * entries by it.
     */
    public static final String KEY_FUNCTIONPREFIX = "FUNCTION_";
    /**
     * User-table flags that hold 1 once the default function set, and then the 3.1 set, have been
     * stored.
     */
    private static final String KEY_FUNCTIONSPREVIOUSLYSAVED = "FunctionsPreviouslySaved";
    private static final String KEY_31FUNCTIONSPREVIOUSLYSAVED = "3_1_FunctionsPreviouslySaved";
    private static final String KEY_TOOLBARHIDEDELAY = "ToolbarHideDelay";
    private static final String KEY_PUSHPINSTATE = "PushPinState";
    private static final String KEY_LOCKTOOLBARSINGLECURSORFULLSCREEN = "LockToolbarSingleCursorFullScreen";
    private static final String KEY_DONTSHOWDLGSINGLECURSORFULLSCREEN = "DontShowDlgSingleCursorFullScreen";
    private static final String KEY_DONT_SHOW_MOUSE_SYNC_NOTIFICATION = "DontShowMouseSyncNotification";
    private static final String KEY_ABS_MOUSE_SYNC = "AbsMouseSync";
    private static final String KEY_TOOLBAR_LOADED = "ToolbarLoaded";
    private static final String KEY_SWITCH_TARGET_SEQUENCE = "SwitchTargetSequence";
    /** KVM profile: set by the management server per device; 1 lets the user change the setting */
    private static final String KEY_KVM_PROFILE_PREFIX = "KVMProfile";
    private static final String KEY_KVM_PROFILE_MOUSE_SYNC_NOTIFY_POPUP = "KVMProfileMouseSyncNotifyPopup";
    
    
    
    
    /**
     * The global table. Each getGlobalPreferences call replaces it whole. It stays null until a
     * constructor or setAll(source) fills it.
     */
    private Properties m_propGlobal = null;
    /**
     * The per-user-per-device table, fetched for m_szDeviceID.
     */
    private Properties m_propUserDevice = null;
    private Properties m_propUser = null;
    /**
     * Lock objects for the get, set and remove helpers of each table. Single-key sends lock these
     * same objects, while whole-table pushes lock the Properties instance they send.
     */
    private Object m_syncGlobal = new Object();
    private Object m_syncUser = new Object();
    private Object m_syncUserDevice = new Object();
    private InterfaceViewer3 m_interfaceViewer;
    private String m_szDeviceID;
    private ManualVideoParameters m_manualVideoParameters;
    /**
     * Passed to MajorFunction.getDefaultMajorFunctions and compared with ApplianceSession project
     * codes. Those comparisons pick the Nautilus OBWI function handling and the auto-scale
     * default.
     */
    private int m_nApplicationCode = 0;
    
    /**
     * Leaves every field null or zero. setAll(ApplianceSessionInfo) adopts the source's table for
     * each table that is still null.
     */
    public ApplianceSessionInfo()
    {
    }

    /**
     * Loads the three tables synchronously, then seeds what the stored tables lack: macros and
     * groups in the global table, major functions in the user table, and a selected group. Seeded
     * data is sent back with whole-table pushes on background threads, so the constructor can
     * return before the viewer has stored it.
     */
    public ApplianceSessionInfo(InterfaceViewer3 iv, String szDeviceID, int nApplicationCode)
    {
    	Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionInfo constructor");
        m_interfaceViewer = iv;
        m_szDeviceID = szDeviceID;
        m_nApplicationCode = nApplicationCode;
        getGlobalPreferences();
        getUserDevicePreferences();
        getUserPreferences();

		// Macros were seeded earlier. Only the Linux group may be missing, so it alone is added
		// when no key for it is found.
		if (wereMacrosPreviouslySaved())
		{
			// Reloads the global table, replacing the one fetched just above, before its keys are
			// scanned.
			getGlobalPreferences();
			// Group IDs are prefix + localized name + creation time. A prefix match on prefix +
			// name therefore finds any Linux group created earlier, whatever its timestamp.
			String szLinuxMacroGroup = KEY_MACROGROUPPREFIX+RES.getString("ApplianceSessionInfo_Macro_Group_Linux");
			boolean fLinuxMacrosPreviouslySaved = false;
			Set key = m_propGlobal.keySet();
			Iterator it = key.iterator();
			String szPropertyID;
			while (it.hasNext())
			{
				// Every global key is cast to String, so the table must hold only String keys.
				szPropertyID = (String)it.next();
				if (szPropertyID.startsWith(szLinuxMacroGroup))
				{
					fLinuxMacrosPreviouslySaved = true;
					break;
				}
			}
			if (!fLinuxMacrosPreviouslySaved)
			{
	    		Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionInfo linux macros not previously saved, creating them");
				// Example: with a localized name L and a creation time of 1234, the ID becomes
				// GROUP_L1234.
				KeyboardMacroGroup groupLinux = new KeyboardMacroGroup(KEY_MACROGROUPPREFIX+RES.getString("ApplianceSessionInfo_Macro_Group_Linux")+System.currentTimeMillis(), RES.getString("ApplianceSessionInfo_Macro_Group_Linux"), 0);
				ArrayList arlMacros = KeyboardMacro.createLinuxMacros(groupLinux);
				KeyboardMacro [] macros = new KeyboardMacro[arlMacros.size()];
				macros = (KeyboardMacro[])arlMacros.toArray(macros);
				for (int nIndex=0; nIndex<macros.length; nIndex++)
				{
					// Each macro gets its own try, so a macro whose storage string throws is
					// logged and skipped while the rest are still stored.
					try
					{
						setGlobalProperty(macros[nIndex].getID(), macros[nIndex].getStorageString());
					}
					catch(Exception e)
					{
						Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
					}
				}
				// The group entry is written after its macros. The whole global table is then
				// pushed on a background thread.
				setGlobalProperty(groupLinux.getID(),groupLinux.getStorageString());
				setGlobalPreferences(m_propGlobal);
			}
		}
		else
		{
    		Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionInfo constructor macros not previously saved, creating them");
			// All five new groups get IDs of the form prefix + localized name + time. The Windows
			// group is the one recorded as selected further down.
			KeyboardMacroGroup groupWindows = new KeyboardMacroGroup(KEY_MACROGROUPPREFIX+RES.getString("ApplianceSessionInfo_Macro_Group_Windows")+System.currentTimeMillis(), RES.getString("ApplianceSessionInfo_Macro_Group_Windows"), 0);
	    	KeyboardMacroGroup groupSun = new KeyboardMacroGroup(KEY_MACROGROUPPREFIX+RES.getString("ApplianceSessionInfo_Macro_Group_Sun")+System.currentTimeMillis(), RES.getString("ApplianceSessionInfo_Macro_Group_Sun"), 0);
	    	KeyboardMacroGroup groupNovell = new KeyboardMacroGroup(KEY_MACROGROUPPREFIX+RES.getString("ApplianceSessionInfo_Macro_Group_Novell")+System.currentTimeMillis(), RES.getString("ApplianceSessionInfo_Macro_Group_Novell"), 0);
	    	KeyboardMacroGroup groupMacIntosh = new KeyboardMacroGroup(KEY_MACROGROUPPREFIX+RES.getString("ApplianceSessionInfo_Macro_Group_MacIntosh")+System.currentTimeMillis(), RES.getString("ApplianceSessionInfo_Macro_Group_MacIntosh"), 0);
	    	KeyboardMacroGroup groupLinux = new KeyboardMacroGroup(KEY_MACROGROUPPREFIX+RES.getString("ApplianceSessionInfo_Macro_Group_Linux")+System.currentTimeMillis(), RES.getString("ApplianceSessionInfo_Macro_Group_Linux"), 0);
	    	// Standard macros are created for four groups and the Linux macros are appended, so
	    	// the array holds both sets.
	    	ArrayList arlMacros = KeyboardMacro.createStandardMacros(groupWindows, groupSun, groupNovell, groupMacIntosh);
	    	arlMacros.addAll(KeyboardMacro.createLinuxMacros(groupLinux));
	    	KeyboardMacro [] macros = new KeyboardMacro[arlMacros.size()];
	    	macros = (KeyboardMacro[])arlMacros.toArray(macros);
			for (int nIndex=0; nIndex<macros.length; nIndex++)
			{
				try
				{
					setGlobalProperty(macros[nIndex].getID(), macros[nIndex].getStorageString());
				}
				catch(Exception e)
				{
					Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
				}
			}
			setGlobalProperty(groupWindows.getID(),groupWindows.getStorageString());
			setGlobalProperty(groupLinux.getID(),groupLinux.getStorageString());
			setGlobalProperty(groupSun.getID(),groupSun.getStorageString());
			setGlobalProperty(groupNovell.getID(),groupNovell.getStorageString());
			setGlobalProperty(groupMacIntosh.getID(),groupMacIntosh.getStorageString());
			// Stores the full Windows group ID, prefix included. getSelectedMacroGroup accepts
			// this form because it adds GROUP_ only when the ID lacks it.
			m_propGlobal.setProperty(KEY_SELECTEDMACROGROUPID, groupWindows.getID());
			// The flag is set before the push so it is part of the table sent to the viewer. The
			// next construction then takes the Linux-only branch.
			setMacrosPreviouslySaved(true);
			setGlobalPreferences(m_propGlobal);
        }

        // On a first run, the defaults for this application code are stored and both flags are
        // set, so the 3.1 branch is skipped. A table that has the default flag but not the 3.1
        // flag receives only the 3.1 functions.
        if (!wereFunctionsPreviouslySaved())
        {
            try
            {
                // Functions are written into the user table first and the whole table is pushed
                // afterwards. If setToolbarMajorFunctions throws, the flags and the push are
                // skipped, so the seeding runs again on the next construction.
                setToolbarMajorFunctions(MajorFunction.getDefaultMajorFunctions(m_nApplicationCode));
                setFunctionsPreviouslySaved(true);
                set31FunctionsPreviouslySaved(true);
                setUserPreferences(m_propUser);
            }
            catch(ExceptionRequestFailed e)
            {
                Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
            }
        }
        else if (!were31FunctionsPreviouslySaved())
        {
            try
            {
                setToolbarMajorFunctions(MajorFunction.get31MajorFunctions());
                set31FunctionsPreviouslySaved(true);
                setUserPreferences(m_propUser);
            }
            catch(ExceptionRequestFailed e)
            {
                Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
            }
        }
		// The storage string is null when none was saved. After parsing, the resolution is
		// overwritten from the VideoWidth and VideoHeight entries, defaulting to 1024 x 768.
		m_manualVideoParameters = new ManualVideoParameters(getUserDeviceProperty(KEY_MANUAL_VIDEO_ADJUSTMENTS));
		m_manualVideoParameters.setHorzResolution(getUserDeviceValue(KEY_VIDEOWIDTH, (int)DEFAULT_VIDEO_WIDTH));
		m_manualVideoParameters.setVertResolution(getUserDeviceValue(KEY_VIDEOHEIGHT, (int)DEFAULT_VIDEO_HEIGHT));
		// If no stored group can be resolved, the first group in key enumeration order is
		// selected; Properties defines no order for that. The choice goes only into the in-memory
		// user-device table and is not pushed.
		try
		{
			KeyboardMacroGroup selectedGroup = getSelectedMacroGroup();
			if (selectedGroup==null)
			{
				KeyboardMacroGroup [] macroGroups = getMacroGroups(true, true);
				if (macroGroups!=null && macroGroups.length>0)
				{
					setSelectedMacroGroup(macroGroups[0]);
				}
			}
		}
		catch(ExceptionRequestFailed e)
		{
			Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
		}
    }
    
    /**
     * Pushes a whole user table on a new thread, holding the passed object's monitor while the
     * viewer call runs. The method returns at once, so two pushes may reach the viewer in either
     * order.
     */
    private void setUserPreferences(final Properties propUser)
    {
        new Thread(new Runnable()
        {
            public void run()
            {
                synchronized(propUser)
                {
                	Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionInfo m_interfaceViewer.setUserPreferences");
                    m_interfaceViewer.setUserPreferences(propUser);
                }
            }
        }).start();
    }
    
    /**
     * Replaces m_propUser with whatever the viewer returns, so local changes that were never
     * pushed are lost.
     */
    private void getUserPreferences()
    {
    	Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionInfo m_interfaceViewer.getUserPreferences");
        m_propUser = m_interfaceViewer.getUserPreferences();
    }
    
	/**
	 * Changes only the in-memory user table. Nothing reaches the viewer until a push or a
	 * single-key send.
	 */
	private void setUserProperty(String szKey, String szProperty)
    {
        synchronized(m_syncUser)
        {
			m_propUser.setProperty(szKey, szProperty);
        }
    }

    /**
     * Sends one key to the viewer on a new thread. A null value is logged as a deletion and passed
     * through; removeMacroGroup and removeMacro delete stored entries this way. The send holds
     * m_syncUser, so it waits for in-memory user reads and writes, and it wakes any thread waiting
     * on that lock when done.
     */
    private void setUserPreference(final String szKey, final String szPreference)
    {
        new Thread(new Runnable(){
            public void run()
            {
                synchronized(m_syncUser)
                {
                	if (szPreference==null)
                	{
                    	Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionInfo m_interfaceViewer.setUserPreference szKey="+szKey+" szPreference=null, deleting object from database");
                	}
                	else
                	{
                    	Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionInfo m_interfaceViewer.setUserPreference szKey="+szKey+" szPreference="+szPreference);
                	}
					m_interfaceViewer.setUserPreference(szKey, szPreference);
                    m_syncUser.notifyAll();
                }
            }
        }).start();
    }
    
	/**
	 * Returns null when the key is absent, because the result of getProperty replaces the initial
	 * empty string.
	 */
	private String getUserProperty(String szKey)
    {
        String szReturnValue = "";
        synchronized(m_syncUser)
        {
			szReturnValue = m_propUser.getProperty(szKey);
        }
        return szReturnValue;
    }


    /**
     * Returns true only when the key was present and removed. Callers use that result to decide
     * whether to send a deletion for the user entry or to try the global table instead.
     */
    private boolean removeUserProperty(String szKey)
    {
        boolean fPropertyRemoved = false;
        synchronized(m_syncUser)
        {
        	if (m_propUser.containsKey(szKey))
        	{
            	Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionInfo removeUserProperty szKey="+szKey);
				m_propUser.remove(szKey);
        		fPropertyRemoved = true;
        	}
        	else
        	{
            	Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionInfo removeUserProperty m_propUser does not contain szKey="+szKey);
        	}
        }
        return fPropertyRemoved;
    }

    /**
     * Whole-table push of user-device entries for m_szDeviceID. It holds the monitor of the passed
     * object, which may be the live table or a delta built by setAll(source).
     */
    private void setUserDevicePreferences(final Properties propUserDevice)
    {
        new Thread(new Runnable()
        {
            public void run()
            {
                synchronized(propUserDevice)
                {
                	Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionInfo m_interfaceViewer.setUserDevicePreferences");
                    m_interfaceViewer.setUserDevicePreferences(m_szDeviceID, propUserDevice);
                }
            }
        }).start();
    }

	/**
	 * Single-key send for the user-device table. The paned size, decimation and max output setters
	 * use it when asked to save at once.
	 */
	private void setUserDevicePreference(final String szKey, final String szPreference)
    {
        new Thread(new Runnable(){
            public void run()
            {
                synchronized(m_syncUserDevice)
                {
                	Trace.logInfo(TRACE_CONTEXT, CNAME+".setUserDevicePreference szKey=" + szKey + " szPreference=" + szPreference);
					m_interfaceViewer.setUserDevicePreference(m_szDeviceID, szKey, szPreference);
                }
            }
        }).start();
    }
    
    /**
     * Replaces m_propUserDevice with the table the viewer holds for m_szDeviceID.
     */
    private void getUserDevicePreferences()
    {
    	Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionInfo m_interfaceViewer.getUserDevicePreferences");
        m_propUserDevice = m_interfaceViewer.getUserDevicePreferences(m_szDeviceID);
    }
    
	private void setUserDeviceProperty(String szKey, String szProperty)
    {
        synchronized(m_syncUserDevice)
        {
			m_propUserDevice.setProperty(szKey, szProperty);
        }
    }
    
	/**
	 * Returns null when the key is absent. The typed getUserDeviceValue overloads turn that null
	 * into their default.
	 */
	private String getUserDeviceProperty(String szKey)
    {
        String szReturnValue = "";
        synchronized(m_syncUserDevice)
        {
			szReturnValue = m_propUserDevice.getProperty(szKey);
        }
        return szReturnValue;
    }

    /**
     * Removes the entry from the user-device table only. It returns true only when the key
     * existed, and it sends no deletion to the viewer.
     */
    private boolean removeGlobalDeviceProperty(String szKey)
    {
        boolean fPropertyRemoved = false;
        synchronized(m_syncUserDevice)
        {
        	if (m_propUserDevice.containsKey(szKey))
        	{
				m_propUserDevice.remove(szKey);
        		fPropertyRemoved = true;
        	}
        }
        return fPropertyRemoved;
    }

    /**
     * Whole-table push of global entries. It is used by the constructor, by setAll, and with a
     * delta by setAll(source).
     */
    private void setGlobalPreferences(final Properties propGlobal)
    {
        new Thread(new Runnable()
        {
            public void run()
            {
                synchronized(propGlobal)
                {
                	Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionInfo m_interfaceViewer.setGlobalPreferences");
                    m_interfaceViewer.setGlobalPreferences(propGlobal);
                }
            }
        }).start();
    }
    
    /**
     * Replaces m_propGlobal with what the viewer returns, so local global changes that were never
     * pushed are lost.
     */
    private void getGlobalPreferences()
    {
    	Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionInfo m_interfaceViewer.getGlobalPreferences");
        m_propGlobal = m_interfaceViewer.getGlobalPreferences();
    }
    
	private void setGlobalProperty(String szKey, String szProperty)
    {
        synchronized(m_syncGlobal)
        {
			m_propGlobal.setProperty(szKey, szProperty);
        }
    }

	/**
	 * Returns true only when the key was present. removeMacroGroup and removeMacro call this only
	 * after the user table lacked the ID.
	 */
	private boolean removeGlobalProperty(String szKey)
    {
        boolean fRemovedProperty = false;
        synchronized(m_syncGlobal)
        {
        	if (m_propGlobal.containsKey(szKey))
        	{
            	Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionInfo removeGlobalProperty szKey="+szKey);
				m_propGlobal.remove(szKey);
        		fRemovedProperty = true;
        	}
        	else
        	{
            	Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionInfo removeGlobalProperty m_propGlobal does not contain szKey="+szKey);
        	}
        }
        return fRemovedProperty;
    }

	/**
	 * Sends one global key on a new thread while holding m_syncGlobal. A null value is logged and
	 * sent as a deletion.
	 */
	private void setGlobalPreference(final String szKey, final String szPreference)
    {
        new Thread(new Runnable()
        {
            public void run()
            {
                synchronized(m_syncGlobal)
                {
                	if (szPreference==null)
                	{
                    	Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionInfo m_interfaceViewer.setGlobalPreference szKey="+szKey+" szPreference==null, deleting object from database");
                	}
                	else
                	{
                    	Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionInfo m_interfaceViewer.setGlobalPreference szKey="+szKey+" szPreference="+szPreference);
                	}
					m_interfaceViewer.setGlobalPreference(szKey, szPreference);
                    m_syncGlobal.notifyAll();
                }
            }
        }).start();
    }
    
	/**
	 * Returns null when the key is absent; the getGlobalValue overloads supply the default.
	 */
	private String getGlobalProperty(String szKey)
    {
        String szReturnValue = "";
        synchronized(m_syncGlobal)
        {
			szReturnValue = m_propGlobal.getProperty(szKey);
        }
        return szReturnValue;
    }
	
	/**
	 * Loads only the global and user tables, with an empty device ID. The user-device table and
	 * the manual video parameters stay null and nothing is seeded, so user-device and video
	 * accessors cannot be used on such an instance.
	 */
	public ApplianceSessionInfo(InterfaceViewer3 interfaceViewer)
	{
        m_interfaceViewer = interfaceViewer;
        m_szDeviceID = "";
        getGlobalPreferences();
        getUserPreferences();
	}
	
	/**
	 * Gives the copy its own clones of the three tables, so later edits or terminate on either
	 * instance leave the other's tables unchanged. The ManualVideoParameters object is shared, so
	 * video adjustments made through one instance show in the other. The three null checks find
	 * null fields here, because the fields were just initialized to null, and every source table
	 * must be non-null.
	 */
	public ApplianceSessionInfo(ApplianceSessionInfo applianceSessionInfo)
	{
        m_interfaceViewer = applianceSessionInfo.m_interfaceViewer;
        m_szDeviceID = applianceSessionInfo.m_szDeviceID;
        m_nApplicationCode = applianceSessionInfo.m_nApplicationCode;
        if(m_propGlobal != null)
        	m_propGlobal.clear();
        m_propGlobal = (Properties)applianceSessionInfo.m_propGlobal.clone();

        if(m_propUserDevice != null)
        	m_propUserDevice.clear();
        m_propUserDevice = (Properties)applianceSessionInfo.m_propUserDevice.clone();
        
        if(m_propUser != null)
        	m_propUser.clear();
        m_propUser = (Properties)applianceSessionInfo.m_propUser.clone();

        m_manualVideoParameters = applianceSessionInfo.m_manualVideoParameters;
	}
	
	/**
	 * Empties the three in-memory tables and sends nothing to the viewer. A copy made with the
	 * copy constructor keeps its own entries.
	 */
	public void terminate() 
	{
        m_propGlobal.clear();

        m_propUserDevice.clear();

        m_propUser.clear();
	}

	/**
	 * Writes the current manual video parameters into the user-device table so they are included,
	 * then pushes all three tables, each on its own thread. The pushes may finish in any order.
	 */
	void setAll() throws ExceptionRequestFailed
	{
    	Trace.logInfo(TRACE_CONTEXT, CNAME+".setAll enter");
    	setGlobalPreferences(m_propGlobal);

    	setUserDeviceProperty(KEY_MANUAL_VIDEO_ADJUSTMENTS, m_manualVideoParameters.getStorageString());
    	setUserDevicePreferences(m_propUserDevice);

    	setUserPreferences(m_propUser);

    	Trace.logInfo(TRACE_CONTEXT, CNAME+".setAll exit");
	}

	/**
	 * Merges source into this instance table by table. A table still null here takes the source's
	 * table object itself, not a copy, and pushes it whole. Otherwise each source key whose value
	 * differs, ignoring case, is copied in and collected into a delta, and only the delta is
	 * pushed. Keys present only here are kept. Example: own {A=1, B=y} with source {A=1, B=x, C=z}
	 * gives the delta {B=x, C=z}; source TRUE against own true counts as equal and is not copied.
	 */
	void setAll(ApplianceSessionInfo source) throws ExceptionRequestFailed
	{
	    Trace.logInfo(TRACE_CONTEXT, CNAME+".setAll enter");

		Properties propFromSource;
		Properties propThisThread;
		Enumeration enumFromSource;
		String szFromSourceKey;
		String szSourceValue;
		String szOwnValue;
		
    	synchronized(m_syncGlobal)
        {
    		if(m_propGlobal==null)
    		{
    			m_propGlobal=source.m_propGlobal;
    	    	setGlobalPreferences(m_propGlobal);
    		}
    		else
    		{
    			propThisThread = new Properties();
    			propFromSource = source.m_propGlobal;
    			enumFromSource = propFromSource.keys();
    			while(enumFromSource.hasMoreElements())
    			{
    				szFromSourceKey=(String)enumFromSource.nextElement();
    				szOwnValue = m_propGlobal.getProperty(szFromSourceKey);
    				szSourceValue = propFromSource.getProperty(szFromSourceKey);
    				// A key this table lacks yields null and is always copied. The
    				// case-insensitive test means a change that only alters letter case is never
    				// merged.
    				if(        (szOwnValue == null           )
    						|| (!szOwnValue.equalsIgnoreCase(szSourceValue))  )
    				{
    			    	m_propGlobal.setProperty(szFromSourceKey, szSourceValue);
    			    	propThisThread.setProperty(szFromSourceKey, szSourceValue);
    				}
    			}
    			// An empty delta sends nothing to the viewer.
    			if(propThisThread.size() > 0)
    				setGlobalPreferences(propThisThread);
    		}
        }
    	
    	synchronized(m_syncUser)
        {
    		if(m_propUser==null)
    		{
    			m_propUser=source.m_propUser;
    	    	setUserPreferences(m_propUser);
    		}
    		else
    		{
    			propThisThread = new Properties();
    			propFromSource = source.m_propUser;
    			enumFromSource = propFromSource.keys();
    			while(enumFromSource.hasMoreElements())
    			{
    				szFromSourceKey=(String)enumFromSource.nextElement();
    				szOwnValue = m_propUser.getProperty(szFromSourceKey);
    				szSourceValue = propFromSource.getProperty(szFromSourceKey);
    				if(        (szOwnValue == null           )
    						|| (!szOwnValue.equalsIgnoreCase(szSourceValue))  )
    				{
    			    	m_propUser.setProperty(szFromSourceKey, szSourceValue);
    			    	propThisThread.setProperty(szFromSourceKey, szSourceValue);
    				}
    			}
    			if(propThisThread.size() > 0)
    				setUserPreferences(propThisThread);
    		}
        }

    	synchronized(m_syncUserDevice)
        {
    		if(m_propUserDevice==null)
    		{
    			m_propUserDevice=source.m_propUserDevice;
    			setUserDevicePreferences(m_propUserDevice);
    		}
    		else
    		{
    			propThisThread = new Properties();
    			propFromSource = source.m_propUserDevice;
    			enumFromSource = propFromSource.keys();
    			while(enumFromSource.hasMoreElements())
    			{
    				szFromSourceKey=(String)enumFromSource.nextElement();
    				szOwnValue = m_propUserDevice.getProperty(szFromSourceKey);
    				szSourceValue = propFromSource.getProperty(szFromSourceKey);
    				if(        (szOwnValue == null           )
    						|| (!szOwnValue.equalsIgnoreCase(szSourceValue))  )
    				{
    			    	m_propUserDevice.setProperty(szFromSourceKey, szSourceValue);
    			    	propThisThread.setProperty(szFromSourceKey, szSourceValue);
    				}
    			}
    			if(propThisThread.size() > 0)
    				setUserDevicePreferences(propThisThread);
    		}
        }
	}
	
	/**
	 * A missing entry, or one outside byte range such as 300, makes Byte.valueOf throw inside the
	 * try, so the default is returned.
	 */
	private byte getUserDeviceValue(String szKey, byte nDefault)
	{
		byte nValue = nDefault;
		try
		{
			nValue = Byte.valueOf(getUserDeviceProperty(szKey));
		}
		catch(Exception e)
		{
		}
		return nValue;
	}

	/**
	 * Same rule for int: a missing or malformed entry such as 12a yields nDefault, and no error is
	 * logged.
	 */
	private int getUserDeviceValue(String szKey, int nDefault)
	{
		int nValue = nDefault;
		try
		{
			nValue = Integer.valueOf(getUserDeviceProperty(szKey)).intValue();
		}
		catch(Exception e)
		{
		}
		return nValue;
	}
	
	/**
	 * Short overload; values outside -32768 to 32767 fall back to the default.
	 */
	private short getUserDeviceValue(String szKey, short nDefault)
	{
		short nValue = nDefault;
		try
		{
			nValue = Short.valueOf(getUserDeviceProperty(szKey)).shortValue();
		}
		catch(Exception e)
		{
		}
		return nValue;
	}

	/**
	 * A missing entry makes Double.valueOf throw NullPointerException rather than
	 * NumberFormatException. Both are caught and give the default.
	 */
	private double getUserDeviceValue(String szKey, double nDefault)
	{
		double nValue = nDefault;
		try
		{
			nValue = Double.valueOf(getUserDeviceProperty(szKey)).doubleValue();
		}
		catch(Exception e)
		{
		}
		return nValue;
	}

	/**
	 * The default is returned only when the entry is absent. A stored empty string is returned as
	 * it is.
	 */
	private String getUserDeviceValue(String szKey, String szDefault)
	{
		String szValue;
		try
		{
			szValue = getUserDeviceProperty(szKey);
			if (szValue==null)
			{
				szValue = szDefault;
			}
		}
		catch(Exception e)
		{
			szValue = szDefault;
		}
		return szValue;
	}

    /**
     * Same parse-or-default rule, applied to the user table.
     */
    private int getUserValue(String szKey, int nDefault)
    {
        int nValue = nDefault;
        try
        {
            nValue = Integer.valueOf(getUserProperty(szKey)).intValue();
        }
        catch(Exception e)
        {
        }
        return nValue;
    }

    /**
     * Returns szDefault only for an absent key. A stored empty string comes back unchanged.
     */
    private String getUserValue(String szKey, String szDefault)
    {
        String szValue = szDefault;
        try
        {
            szValue = getUserProperty(szKey);
            if (szValue==null)
            {
                szValue = szDefault;
            }
        }
        catch(Exception e)
        {
        }
        return szValue;
    }

    /**
     * Same parse-or-default rule, applied to the global table.
     */
    private int getGlobalValue(String szKey, int nDefault)
    {
        int nValue = nDefault;
        try
        {
            nValue = Integer.valueOf(getGlobalProperty(szKey)).intValue();
        }
        catch(Exception e)
        {
        }
        return nValue;
    }

    private String getGlobalValue(String szKey, String szDefault)
    {
        String szValue = szDefault;
        try
        {
            szValue = getGlobalProperty(szKey);
            if (szValue==null)
            {
                szValue = szDefault;
            }
        }
        catch(Exception e)
        {
        }
        return szValue;
    }

    /**
     * True only for the stored value 1. An absent, 0 or unparsable entry gives false, and the
     * constructor then seeds the full macro set.
     */
    final boolean wereMacrosPreviouslySaved()
    {
        int nWereMacrosPreviouslySaved = getGlobalValue(KEY_MACROSPREVIOUSLYSAVED, 0);
        boolean fWereMacrosPreviouslySaved = false;
        Trace.logInfo(TRACE_CONTEXT, "wereMacrosPreviouslySaved value="+nWereMacrosPreviouslySaved);
        if (nWereMacrosPreviouslySaved==1)
        {
            fWereMacrosPreviouslySaved = true;
        }
        else 
        {
            fWereMacrosPreviouslySaved = false;
        }

        return fWereMacrosPreviouslySaved;
    }

    /**
     * Changes only the in-memory global table; the constructor pushes the table right after
     * calling this.
     */
    final void setMacrosPreviouslySaved(boolean fMacrosPreviouslySaved)
    {
        if (fMacrosPreviouslySaved)
        {
            setGlobalProperty(KEY_MACROSPREVIOUSLYSAVED, Integer.toString(1));
        }
        else
        {
            setGlobalProperty(KEY_MACROSPREVIOUSLYSAVED, Integer.toString(0));
        }
    }

    /**
     * True only when the user table holds 1 for the default-functions flag.
     */
    final boolean wereFunctionsPreviouslySaved()
    {
        int nWereFunctionsPreviouslySaved = getUserValue(KEY_FUNCTIONSPREVIOUSLYSAVED, 0);
        boolean fWereFunctionsPreviouslySaved = false;
        
        if (nWereFunctionsPreviouslySaved==1)
        {
            fWereFunctionsPreviouslySaved = true;
        }
        else 
        {
            fWereFunctionsPreviouslySaved = false;
        }

        return fWereFunctionsPreviouslySaved;
    }

    /**
     * Same test for the 3.1 flag. The constructor consults it only when the default flag is
     * already set.
     */
    final boolean were31FunctionsPreviouslySaved()
    {
        int nWereFunctionsPreviouslySaved = getUserValue(KEY_31FUNCTIONSPREVIOUSLYSAVED, 0);
        boolean fWereFunctionsPreviouslySaved = false;
        
        if (nWereFunctionsPreviouslySaved==1)
        {
            fWereFunctionsPreviouslySaved = true;
        }
        else 
        {
            fWereFunctionsPreviouslySaved = false;
        }

        return fWereFunctionsPreviouslySaved;
    }

    /**
     * Writes 1 or 0 into the in-memory user table only.
     */
    final void setFunctionsPreviouslySaved(boolean fFunctionssPreviouslySaved)
    {
        if (fFunctionssPreviouslySaved)
        {
            setUserProperty(KEY_FUNCTIONSPREVIOUSLYSAVED, Integer.toString(1));
        }
        else
        {
            setUserProperty(KEY_FUNCTIONSPREVIOUSLYSAVED, Integer.toString(0));
        }
    }

    final void set31FunctionsPreviouslySaved(boolean fFunctionssPreviouslySaved)
    {
        if (fFunctionssPreviouslySaved)
        {
            setUserProperty(KEY_31FUNCTIONSPREVIOUSLYSAVED, Integer.toString(1));
        }
        else
        {
            setUserProperty(KEY_31FUNCTIONSPREVIOUSLYSAVED, Integer.toString(0));
        }
    }

    /**
     * The byte constant selects the byte overload, so stored values outside -128 to 127 read as
     * the default channel.
     */
    final byte getKvmChannel()
	{
		return getUserDeviceValue(KEY_KVMCHANNEL, DEFAULT_KVM_CHANNEL);
	}

	void setKvmChannel(byte nKvmChannel)
	{
    	setUserDeviceProperty(KEY_KVMCHANNEL, Byte.toString(nKvmChannel));
	}

    final byte getCascadeChannel1()
	{
		return getUserDeviceValue(KEY_CASCADE1, DEFAULT_CASCADE_CHANNEL);
	}

	void setCascadeChannel1(byte nCascadeChannel1)
	{
    	setUserDeviceProperty(KEY_CASCADE1, Byte.toString(nCascadeChannel1));
	}

    final byte getAppliancePort()
	{
		return getUserDeviceValue(KEY_APPLIANCEPORT, DEFAULT_APPLIANCE_PORT);
	}

	void setAppliancePort(byte nAppliancePort)
	{
    	setUserDeviceProperty(KEY_APPLIANCEPORT, Byte.toString(nAppliancePort));
	}

    /**
     * Int overload; an unset entry reads as DEFAULT_LOCAL_CURSOR_TYPE.
     */
    final int getLocalCursorType()
	{
		return getUserDeviceValue(KEY_LOCALCURSORTYPE, DEFAULT_LOCAL_CURSOR_TYPE);
	}

	void setLocalCursorType(int nLocalCursorType)
	{
    	setUserDeviceProperty(KEY_LOCALCURSORTYPE, Integer.toString(nLocalCursorType));
	}

    /**
     * The scan code is read from the user table and converted with KeyStroke. Any
     * ExceptionRequestFailed from that conversion is passed to the caller.
     */
    final KeyStroke getSingleCursorTerminateKey() throws ExceptionRequestFailed
	{
		return KeyStroke.getStandardSelectionKeyStrokeFromScanCode(getUserValue(KEY_SINGLECURSORTERMINATEKEY, DEFAULT_SINGLE_CURSOR_TERMINATE_KEY));
	}

	/**
	 * Stores the scan code that KeyStroke maps this key to, as decimal text made by string
	 * concatenation.
	 */
	void setSingleCursorTerminateKey(KeyStroke kstMenuActivationKey)
	{
    	setUserProperty(KEY_SINGLECURSORTERMINATEKEY, ""+KeyStroke.getScanCodeForStandardSelectionKeyStroke(kstMenuActivationKey));
	}

    final int getToolbarHideDelay()
	{
		return getUserValue(KEY_TOOLBARHIDEDELAY, DEFAULT_TOOLBAR_HIDE_DELAY);
	}

	void setToolbarHideDelay(int nToolbarHideDelay)
	{
    	setUserProperty(KEY_TOOLBARHIDEDELAY, ""+nToolbarHideDelay);
	}

    /**
     * An unset entry reads as locked, because the default is 1. Any stored value other than 1
     * reads as false.
     */
    final boolean isLockToolbarSingleCursorFullScreen()
	{
		return getUserValue(KEY_LOCKTOOLBARSINGLECURSORFULLSCREEN, 1)==1?true:false;
	}

	void setLockToolbarSingleCursorFullScreen(boolean fRightButtonMousePassthrough)
	{
    	setUserProperty(KEY_LOCKTOOLBARSINGLECURSORFULLSCREEN, ""+(fRightButtonMousePassthrough?"1":"0"));//TODO find out how to set a bool value using properties
	}

    /**
     * Unset reads as false, because the default is 0; only a stored 1 gives true.
     */
    final boolean isDontShowDlgSingleCursorFullScreen()
	{
		return getUserValue(KEY_DONTSHOWDLGSINGLECURSORFULLSCREEN, 0)==1?true:false;
	}

	void setDontShowDlgSingleCursorFullScreen(boolean fRightButtonMousePassthrough)
	{
    	setUserProperty(KEY_DONTSHOWDLGSINGLECURSORFULLSCREEN, ""+(fRightButtonMousePassthrough?"1":"0"));//TODO find out how to set a bool value using properties
	}

    /**
     * Same scan-code round trip as the single cursor terminate key, with its own default.
     */
    final KeyStroke getMenuActivationKey() throws ExceptionRequestFailed
	{
		return KeyStroke.getStandardSelectionKeyStrokeFromScanCode(getUserValue(KEY_MENUACTIVATIONKEY, DEFAULT_MENUACTIVATIONKEY));
	}

	void setMenuActivationKey(KeyStroke kst)
	{
    	setUserProperty(KEY_MENUACTIVATIONKEY, ""+KeyStroke.getScanCodeForStandardSelectionKeyStroke(kst));
	}

	/**
	 * Builds a MajorFunction from every FUNCTION_ key in the user table while holding m_syncUser,
	 * in table enumeration order. For the Nautilus OBWI application code, each function also gets
	 * setNautilusObwi with its stored string. With fOnlyToolbarFunctions set, only functions whose
	 * isOnToolbar is true are kept.
	 */
	final MajorFunction [] getMajorFunctions(boolean fOnlyToolbarFunctions)
	{
    	Vector vecMajorFunctions = new Vector();
    	Enumeration enump;
    	String szFunctionIDKey;
    	synchronized(m_syncUser)
        {
	    	enump = m_propUser.keys();
			while(enump.hasMoreElements())
	    	{
				szFunctionIDKey = (String)enump.nextElement(); 
				if(    (szFunctionIDKey!=null)
					&& (szFunctionIDKey.startsWith(KEY_FUNCTIONPREFIX))   )
	    		{
					MajorFunction f = new MajorFunction(szFunctionIDKey, m_propUser.getProperty(szFunctionIDKey));
					if (m_nApplicationCode == ApplianceSession.PROJECT_NAUTILUS_OBWI)
					{
						f.setNautilusObwi(m_propUser.getProperty(szFunctionIDKey));
					}
					if (fOnlyToolbarFunctions)
					{
						if (f.isOnToolbar())
						{
							vecMajorFunctions.add(f);
						}
					}
					else
					{
						vecMajorFunctions.add(f);
					}
	    		}
	    	}
        }
    	
    	MajorFunction [] aMajorFunctions = new MajorFunction[vecMajorFunctions.size()];
    	aMajorFunctions = (MajorFunction [])vecMajorFunctions.toArray(aMajorFunctions);
    	vecMajorFunctions = null;
		return aMajorFunctions;
	}

	/**
	 * Writes each function into the in-memory user table only, and a later push sends them. If one
	 * function throws, the loop stops and earlier functions stay written.
	 */
	void setToolbarMajorFunctions(MajorFunction [] aMajorFunctions) throws ExceptionRequestFailed
	{
    	for (int nIndex=0; nIndex<aMajorFunctions.length; nIndex++)
    	{
    		setToolbarMajorFunction(aMajorFunctions[nIndex]);
    	}
	}

	/**
	 * The user-table key is the function's ID and the value is its storage string.
	 */
	void setToolbarMajorFunction(MajorFunction f) throws ExceptionRequestFailed
	{
    	setUserProperty(f.getID(), f.getStorageString());
	}

    /**
     * Gains are stored as Double.toString text, so 1.5 is stored as 1.5 and an unset gain reads as
     * 1.0.
     */
    final double getMouseXGain()
	{
		return getUserDeviceValue(KEY_MOUSEXGAIN, DEFAULT_MOUSE_GAIN);
	}

	void setMouseXGain(double dMouseXGain)
	{
    	setUserDeviceProperty(KEY_MOUSEXGAIN, Double.toString(dMouseXGain));
	}

    final double getMouseYGain()
	{
		return getUserDeviceValue(KEY_MOUSEYGAIN, DEFAULT_MOUSE_GAIN);
	}

	void setMouseYGain(double dMouseYGain)
	{
    	setUserDeviceProperty(KEY_MOUSEYGAIN, Double.toString(dMouseYGain));
	}

    final double getMouseCustomXGain()
	{
		return getUserDeviceValue(KEY_MOUSECUSTOMXGAIN, DEFAULT_MOUSE_GAIN);
	}

	void setMouseCustomXGain(double dMouseCustomXGain)
	{
    	setUserDeviceProperty(KEY_MOUSECUSTOMXGAIN, Double.toString(dMouseCustomXGain));
	}

    final double getMouseCustomYGain()
	{
		return getUserDeviceValue(KEY_MOUSECUSTOMYGAIN, DEFAULT_MOUSE_GAIN);
	}

	void setMouseCustomYGain(double dMouseCustomYGain)
	{
    	setUserDeviceProperty(KEY_MOUSECUSTOMYGAIN, Double.toString(dMouseCustomYGain));
	}

    final int getMouseScaleType()
	{
		return getUserDeviceValue(KEY_MOUSESCALETYPE, DEFAULT_MOUSE_SCALE_TYPE);
	}

	void setMouseScaleType(int nMouseScaleType)
	{
    	setUserDeviceProperty(KEY_MOUSESCALETYPE, Integer.toString(nMouseScaleType));
	}

	/**
	 * The short constant selects the short overload of getUserDeviceValue.
	 */
	final short getVideoMode()
	{
		return getUserDeviceValue(KEY_VIDEOMODE, DEFAULT_VIDEO_MODE);
	}

	void setVideoMode(short sVideoMode)
	{
    	setUserDeviceProperty(KEY_VIDEOMODE, Short.toString(sVideoMode));
	}

    /**
     * Width and height live in m_manualVideoParameters, not in the table. setVideoWidth and
     * setVideoHeight change only that object, and the table changes when setAll or
     * setVideoParametersSaved(true) stores its storage string.
     */
    final short getVideoWidth()
	{
		return (short)m_manualVideoParameters.getHorzResolution();
	}

	void setVideoWidth(short sVideoWidth)
	{
		m_manualVideoParameters.setHorzResolution(sVideoWidth);
	}

    final short getVideoHeight()
	{
		return (short)m_manualVideoParameters.getVertResolution();
	}

	void setVideoHeight(short sVideoHeight)
	{
    	m_manualVideoParameters.setVertResolution(sVideoHeight);
	}

	/**
	 * Reads the VideoWidth entry straight from the table, so after setVideoWidth it can differ
	 * from getVideoWidth.
	 */
	final short getPanedWidth()
	{
		return getUserDeviceValue(KEY_PANEDWIDTH, DEFAULT_VIDEO_WIDTH);
	}

	void setPanedWidth(short sVideoWidth)
	{
		setPanedWidth(sVideoWidth, false);
	}

	/**
	 * Writes the value locally and, when asked, also sends that single key at once on a background
	 * thread.
	 */
	void setPanedWidth(short sVideoWidth, boolean fShouldSaveUserDevicePreference)
	{
		Trace.logInfo(TRACE_CONTEXT, "setPanedHeight:setPanedWidth="+sVideoWidth);
		setUserDeviceProperty(KEY_PANEDWIDTH, Short.toString(sVideoWidth));
		if(fShouldSaveUserDevicePreference)
			setUserDevicePreference(KEY_PANEDWIDTH, Short.toString(sVideoWidth));
	}

	final short getPanedHeight()
	{
		return getUserDeviceValue(KEY_PANEDHEIGHT, DEFAULT_VIDEO_HEIGHT);
	}

	void setPanedHeight(short sVideoHeight)
	{
		setPanedHeight(sVideoHeight, false);
	}

	void setPanedHeight(short sVideoHeight, boolean fShouldSaveUserDevicePreference)
	{
		Trace.logInfo(TRACE_CONTEXT, "setPanedHeight:sPanedHeight="+sVideoHeight);
		setUserDeviceProperty(KEY_PANEDHEIGHT, Short.toString(sVideoHeight));
		if(fShouldSaveUserDevicePreference)
			setUserDevicePreference(KEY_PANEDHEIGHT, Short.toString(sVideoHeight));
	}

	/**
	 * An unset factor reads as 1.
	 */
	final int getDecimationFactor()
	{
		return getUserDeviceValue(KEY_DECIMATIONFACTOR, DEFAULT_DECIMATION_FACTOR);
	}

	void setDecimationFactor(int nDecimationFactor)
	{
		setDecimationFactor(nDecimationFactor, false);
	}

	/**
	 * Same local write with an optional immediate single-key send as the paned size setters.
	 */
	void setDecimationFactor(int nDecimationFactor, boolean fShouldSaveUserDevicePreference)
	{
		Trace.logInfo(TRACE_CONTEXT, "setDecimationFactor:nDecimationFactor="+nDecimationFactor);
		setUserDeviceProperty(KEY_DECIMATIONFACTOR, Integer.toString(nDecimationFactor));
		if(fShouldSaveUserDevicePreference)
	    	setUserDevicePreference(KEY_DECIMATIONFACTOR, Integer.toString(nDecimationFactor));
	}

	/**
	 * Stored as 1 or 0, unlike AutoScale and FullScale, which are stored as true or false text.
	 */
	final boolean isPaneScaled()
	{
		return getUserDeviceValue(KEY_PANESCALED, 0)==1;
	}

	void setPaneScaled(boolean fPaneScaled)
	{
		setUserDeviceProperty(KEY_PANESCALED, fPaneScaled?"1":"0");
	}

	final boolean isAutoScale()
	{
		int nDefault = 0;
		// application codes 1 and 6 default to auto scaling
		if ((m_nApplicationCode == ApplianceSession.PROJECT_AVWORKS_NAUTILUS) ||
        	(m_nApplicationCode == ApplianceSession.PROJECT_NAUTILUS_OBWI))
		{
			nDefault = 1;
		}
		// An unset entry yields the project default. A stored value reads true only if it equals
		// true ignoring case, so a stored 1 reads false.
		return getUserDeviceValue(KEY_AUTOSCALE,(nDefault==1?"true":"false")).equalsIgnoreCase("true")?true:false;
	}

	void setAutoScale(boolean fAutoScale)
	{
		setUserDeviceProperty(KEY_AUTOSCALE, fAutoScale?"true":"false");
	}

	final boolean isFullScale()
	{
		// An unset entry reads false; only true, in any case, reads true.
		return getUserDeviceValue(KEY_FULLSCALE, "false").equalsIgnoreCase("true")?true:false;
	}

	void setFullScale(boolean fFullScale)
	{
		setUserDeviceProperty(KEY_FULLSCALE, fFullScale?"true":"false");
	}

	/**
	 * Stored as 1 or 0; any value other than 1 reads false.
	 */
	final boolean isKeyboardPassthroughNonFullScreen()
	{
		return getUserDeviceValue(KEY_KEYBOARDPASSTHROUGH_NONFULLSCREEN, 0)==1?true:false;
	}

	void setKeyboardPassthroughNonFullScreen(boolean fKeyboardPassthrough) 
	{
		setUserDeviceProperty(KEY_KEYBOARDPASSTHROUGH_NONFULLSCREEN, fKeyboardPassthrough?"1":"0");//TODO find out how to set a bool value using properties
	}

	final boolean isBackgroundRefresh()
	{
		return getUserDeviceValue(KEY_BACKGROUND_REFRESH, 0)==1?true:false;
	}

	void setBackgroundRefresh(boolean fBackgroundRefresh)
	{
		setUserDeviceProperty(KEY_BACKGROUND_REFRESH, fBackgroundRefresh?"1":"0");//TODO find out how to set a bool value using properties
	}

	/**
	 * Reads true only for a stored 1; unset reads false.
	 */
	final boolean isPinPushed()
	{
		return getUserDeviceValue(KEY_PUSHPINSTATE, 0)==1?true:false;
	}

	void setPinPushed(boolean fPushed)
	{
		setUserDeviceProperty(KEY_PUSHPINSTATE, fPushed?"1":"0");//TODO find out how to set a bool value using properties
	}

	final boolean isDontShowMouseSyncNotification()
	{
		return getUserDeviceValue(KEY_DONT_SHOW_MOUSE_SYNC_NOTIFICATION, 0)==1?true:false;
	}

	void setDontShowMouseSyncNotification(boolean fDontShow)
	{
		setUserDeviceProperty(KEY_DONT_SHOW_MOUSE_SYNC_NOTIFICATION, fDontShow?"1":"0");
	}

	/**
	 * Inverts the flag, so showing the notification stores 0 under the don't-show key.
	 */
	void setShowMouseSyncNotification(boolean fShow)
	{
		setDontShowMouseSyncNotification(!fShow);
	}

	void setAbsMouseSync(boolean fAbsMouseSync)
	{
		setUserDeviceProperty(KEY_ABS_MOUSE_SYNC, fAbsMouseSync?"1":"0");
	}

	void setToolbarLoaded(boolean fLoaded)
	{
		setUserDeviceProperty(KEY_TOOLBAR_LOADED, fLoaded?"1":"0");
	}

	/**
	 * Comma separated USB key codes (the word SwitchTarget stands for the target number) that
	 * switch to the target; null when none is set.
	 */
	final String getSwitchTargetSequence()
	{
		// The cast selects the String overload, so an absent entry returns null instead of a
		// parsed number.
		return getUserDeviceValue(KEY_SWITCH_TARGET_SEQUENCE, (String) null);
	}

	/**
	 * True when the KVM profile suppresses the mouse synchronisation notice.
	 */
	final boolean getKVMProfileMouseSyncNotifyPopup()
	{
		// Only a stored 1 gives true; an unset entry gives false.
		return getUserDeviceValue(KEY_KVM_PROFILE_MOUSE_SYNC_NOTIFY_POPUP, 0)==1?true:false;
	}

	/**
	 * An unset profile lets the user change the setting.
	 */
	private boolean isKVMProfileOverride(String szSetting)
	{
		// The key is prefix + setting + Override, for example KVMProfileLocalCursorTypeOverride.
		// An unset or unparsable entry reads as 1 and gives true, while a stored 0 gives false.
		return getUserDeviceValue(KEY_KVM_PROFILE_PREFIX + szSetting + "Override", 1)==1?true:false;
	}

	/**
	 * Each wrapper passes the setting name that forms its key. Most of these names equal the
	 * stored name of the setting they guard.
	 */
	final boolean isKVMProfileLocalCursorTypeOverride()
	{
		return isKVMProfileOverride("LocalCursorType");
	}

	final boolean isKVMProfileSingleCursorTerminateKeyOverride()
	{
		return isKVMProfileOverride("SingleCursorTerminateKey");
	}

	final boolean isKVMProfileAbsMouseSyncCanOverride()
	{
		return isKVMProfileOverride("AbsMouseSync");
	}

	final boolean isKVMProfileKeyboardPassthroughModeOverride()
	{
		return isKVMProfileOverride("KeyboardPassthroughMode");
	}

	final boolean isKVMProfileBackgroundRefreshOverride()
	{
		return isKVMProfileOverride("BackgroundRefresh");
	}

	final boolean isKVMProfileMenuActivationKeyOverride()
	{
		return isKVMProfileOverride("MenuActivationKey");
	}

	final boolean isKVMProfileFunctionsOnToolbarOverride()
	{
		return isKVMProfileOverride("FunctionsOnToolbar");
	}

	final boolean isKVMProfileMacroOnToolbarOverride()
	{
		return isKVMProfileOverride("MacroOnToolbar");
	}

	final boolean isKVMProfileToolbarHideDelayOverride()
	{
		return isKVMProfileOverride("ToolbarHideDelay");
	}

	/**
	 * An unset entry reads as DEFAULT_THROTTLE_TYPE.
	 */
	final int getThrottleType()
    {
        return getUserDeviceValue(KEY_THROTTLETYPE, DEFAULT_THROTTLE_TYPE);
    }

	/**
	 * @param nThrottleType the nThrottleType to set
	 */
	void setThrottleType(int nThrottleType)
    throws ExceptionRequestFailed, ExceptionNotSupported
    {
		setUserDeviceProperty(KEY_THROTTLETYPE, Integer.toString(nThrottleType));
    }

	/**
	 * Unset maximum output sizes read as 768 high and 1024 wide.
	 */
	final short getMaxOutputHeight()
    {
        return getUserDeviceValue(KEY_MAXOUTPUTHEIGHT, DEFAULT_VIDEO_HEIGHT);
    }

	/**
	 * @param nMaxVideoHeight the nMaxVideoHeight to set
	 */
	void setMaxOutputHeight(short nMaxVideoHeight)
    throws ExceptionRequestFailed, ExceptionNotSupported
    {
    	setUserDeviceProperty(KEY_MAXOUTPUTHEIGHT, Short.toString(nMaxVideoHeight));
    }

	/**
	 * @param nMaxVideoHeight the nMaxVideoHeight to set
	 * @param fShouldSaveUserDevicePreference whether to also store the value as a user device preference
	 */
	void setMaxOutputHeight(short nMaxVideoHeight, boolean fShouldSaveUserDevicePreference)
    throws ExceptionRequestFailed, ExceptionNotSupported
    {
    	setUserDeviceProperty(KEY_MAXOUTPUTHEIGHT, Short.toString(nMaxVideoHeight));
    	if(fShouldSaveUserDevicePreference)
    		setUserDevicePreference(KEY_MAXOUTPUTHEIGHT, Short.toString(nMaxVideoHeight));
    }

	final short getMaxOutputWidth()
    {
        return getUserDeviceValue(KEY_MAXOUTPUTWIDTH, DEFAULT_VIDEO_WIDTH);
    }

	/**
	 * @param nMaxVideoWidth the nMaxVideoWidth to set
	 */
	void setMaxOutputWidth(short nMaxVideoWidth)
    throws ExceptionRequestFailed, ExceptionNotSupported
    {
    	setUserDeviceProperty(KEY_MAXOUTPUTWIDTH, Short.toString(nMaxVideoWidth));
    }

	/**
	 * @param nMaxVideoWidth the nMaxVideoWidth to set
	 * @param fShouldSaveDevicePreference whether to also store the value as a user device preference
	 */
	void setMaxOutputWidth(short nMaxVideoWidth, boolean fShouldSaveDevicePreference)
    throws ExceptionRequestFailed, ExceptionNotSupported
    {
    	setUserDeviceProperty(KEY_MAXOUTPUTWIDTH, Short.toString(nMaxVideoWidth));
    	if(fShouldSaveDevicePreference)
    		setUserDevicePreference(KEY_MAXOUTPUTWIDTH, Short.toString(nMaxVideoWidth));
    }

    /**
     * User-table values; unset entries read as 10 and 30.
     */
    final int getThumbnailViewTimePerServer()
	{
		return getUserValue(KEY_THUMBNAILVIEWTIMEPERSERVER, DEFAULT_THUMBNAIL_VIEW_TIME_PER_SERVER);
	}

	/**
	 * Writes locally and sends the key at once, so the value is stored without waiting for a later
	 * push.
	 */
	void setThumbnailViewTimePerServer(int nThumbnailViewTimePerServer)
	{
    	setUserProperty(KEY_THUMBNAILVIEWTIMEPERSERVER, Integer.toString(nThumbnailViewTimePerServer));
    	setUserPreference(KEY_THUMBNAILVIEWTIMEPERSERVER, Integer.toString(nThumbnailViewTimePerServer));
	}

    final int getThumbnailTimeBetweenServers()
	{
		return getUserValue(KEY_THUMBNAILTIMEBETWEENSERVERS, DEFAULT_THUMBNAIL_TIME_BETWEEN_SERVERS);
	}

	void setThumbnailTimeBetweenServers(int nThumbnailTimeBetweenServers) throws ExceptionRequestFailed
	{
    	setUserProperty(KEY_THUMBNAILTIMEBETWEENSERVERS, Integer.toString(nThumbnailTimeBetweenServers));
    	setUserPreference(KEY_THUMBNAILTIMEBETWEENSERVERS, Integer.toString(nThumbnailTimeBetweenServers));
	}

	/**
	 * Only a stored 1 counts as saved.
	 */
	final boolean wasColorDepthSaved()
    {
		return getUserDeviceValue(KEY_COLOR_DEPTH_SAVED, 0)==1;
    }

	void setColorDepthSaved(boolean fSaved)
	{
    	setUserDeviceProperty(KEY_COLOR_DEPTH_SAVED, fSaved?"1":"0");
	}

	/**
	 * An unset entry reads as DEFAULT_COLOR_DEPTH.
	 */
	final byte getColorDepth()
    {
        return getUserDeviceValue(KEY_COLOR_DEPTH, DEFAULT_COLOR_DEPTH);
    }

	void setColorDepth(byte nColorDepth)
    {
		setUserDeviceProperty(KEY_COLOR_DEPTH, Byte.toString(nColorDepth));
    }

	/**
	 * Only a stored 1 counts as saved; an unset entry reads as not saved.
	 */
	final boolean wereVideoParametersSaved()
    {
        int nWereVideoParametersSaved = getUserDeviceValue(KEY_VIDEO_PARAMETERS_SAVED, 0);
        boolean fWereVideoParametersSaved = false;
        if (nWereVideoParametersSaved==1)
        {
        	fWereVideoParametersSaved = true;
        }

        return fWereVideoParametersSaved;
	}

	/**
	 * When fSaved is true, the current manual parameters are written into the user-device table
	 * before the flag is set. When fSaved is false, only the flag is cleared and the last stored
	 * parameters remain.
	 */
	void setVideoParametersSaved(boolean fSaved)
	{
		if (fSaved)
		{
			setUserDeviceProperty(KEY_MANUAL_VIDEO_ADJUSTMENTS, m_manualVideoParameters.getStorageString());
		}
		setUserDeviceProperty(KEY_VIDEO_PARAMETERS_SAVED, fSaved?"1":"0");
	}
	
	/**
	 * These accessors narrow the ManualVideoParameters values to short. The setters change only
	 * that object until its storage string is written.
	 */
	final short getBrightness()
    {
        return (short)m_manualVideoParameters.getBrightness();
    }

	void setBrightness(short sBrightness)
	{
		m_manualVideoParameters.setBrightness(sBrightness);
	}

	final short getContrast()
    {
        return (short)m_manualVideoParameters.getContrast();
    }

	void setContrast(short sContrast)
	{
		m_manualVideoParameters.setContrast(sContrast);
	}

	final short getCaptureHorzPosition()
    {
        return (short)m_manualVideoParameters.getCaptureHorzPosition();
    }

	void setCaptureHorzPosition(short sCaptureHorzPosition)
	{
		m_manualVideoParameters.setCaptureHorzPosition(sCaptureHorzPosition);
	}

	final short getCaptureVertPosition()
    {
        return (short)m_manualVideoParameters.getCaptureVertPosition();
    }

	void setCaptureVertPosition(short sCaptureVertPosition)
	{
		m_manualVideoParameters.setCaptureVertPosition(sCaptureVertPosition);
	}

	final short getCaptureWidth()
    {
        return (short)m_manualVideoParameters.getCaptureWidth();
    }

	void setCaptureWidth(short sCaptureWidth)
	{
		m_manualVideoParameters.setCaptureWidth(sCaptureWidth);
	}

	final short getPixelFineAdjust()
    {
        return (short)m_manualVideoParameters.getPixelFineAdjust();
    }

	void setPixelFineAdjust(short sPixelFineAdjust)
	{
		m_manualVideoParameters.setPixelFineAdjust(sPixelFineAdjust);
	}

	final short getNoiseThreshold()
    {
        return (short)m_manualVideoParameters.getNoiseThreshold();
    }

	void setNoiseThreshold(short sNoiseThreshold)
	{
		m_manualVideoParameters.setNoiseThreshold(sNoiseThreshold);
	}

	final short getPriorityPixelThreshold()
    {
        return (short)m_manualVideoParameters.getPriorityThreshold();
    }

	void setPriorityPixelThreshold(short sPriorityPixelThreshold)
	{
		m_manualVideoParameters.setPriorityThreshold(sPriorityPixelThreshold);
	}

	/**
	 * Takes the selected ID from the user-device table, falling back to the global table, and adds
	 * GROUP_ when it is missing. It then reads the group's storage string from the global table,
	 * falling back to the user table. It returns null when no ID is stored anywhere or no storage
	 * string is found, and a string that fails to parse is logged and also gives null. Example: a
	 * stored X5 becomes GROUP_X5 before the lookup.
	 */
	final KeyboardMacroGroup getSelectedMacroGroup()
	{
		String szDefaultMacroGroupSelectionID = getUserDeviceValue(KEY_SELECTEDMACROGROUPID, DEFAULT_SELECTED_MACRO_GROUP);
		Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionInfo.getSelectedMacroGroup from UserDevice szID="+szDefaultMacroGroupSelectionID);
		String szMacroGroupString;
		KeyboardMacroGroup macroGroupSelected = null;
		if ((szDefaultMacroGroupSelectionID==null)||(szDefaultMacroGroupSelectionID.length()==0))
		{
			szDefaultMacroGroupSelectionID = getGlobalValue(KEY_SELECTEDMACROGROUPID, DEFAULT_SELECTED_MACRO_GROUP);//TODO use a resource string here
			Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionInfo.getSelectedMacroGroup from Global szID="+szDefaultMacroGroupSelectionID);
			if ((szDefaultMacroGroupSelectionID==null)||(szDefaultMacroGroupSelectionID.length()==0))
			{
				return null;
			}
			// indexOf rather than startsWith, so an ID that contains GROUP_ anywhere is used
			// unchanged.
			if (szDefaultMacroGroupSelectionID.indexOf(KEY_MACROGROUPPREFIX)<0)
			{
				szDefaultMacroGroupSelectionID = KEY_MACROGROUPPREFIX+szDefaultMacroGroupSelectionID;
			}
			// Global entries take precedence; the user table is consulted only when the global one
			// is empty or absent.
			szMacroGroupString = getGlobalValue(szDefaultMacroGroupSelectionID, "");
			if (szMacroGroupString==null||(szMacroGroupString.length()==0)) 
			{
				szMacroGroupString = getUserValue(szDefaultMacroGroupSelectionID, "");
			}
			if ((szMacroGroupString!=null)&&(szMacroGroupString.length()>0))
			{
				try
				{
					macroGroupSelected = new KeyboardMacroGroup(szDefaultMacroGroupSelectionID, szMacroGroupString, true);
				}
				catch(ExceptionRequestFailed eh)
				{
					Trace.logError(TRACE_CONTEXT, eh.getMessage(), eh);
				}
			}
			return macroGroupSelected;
		}
		else if (szDefaultMacroGroupSelectionID.indexOf(KEY_MACROGROUPPREFIX)<0)
		{
			szDefaultMacroGroupSelectionID = KEY_MACROGROUPPREFIX+szDefaultMacroGroupSelectionID;
		}
		szMacroGroupString = getGlobalValue(szDefaultMacroGroupSelectionID, "");
		if (szMacroGroupString==null||(szMacroGroupString.length()==0)) 
		{
			szMacroGroupString = getUserValue(szDefaultMacroGroupSelectionID, "");
		}
		if ((szMacroGroupString!=null)&&(szMacroGroupString.length()>0))
		{
			try
			{
				macroGroupSelected = new KeyboardMacroGroup(szDefaultMacroGroupSelectionID, szMacroGroupString, true);
			}
			catch(ExceptionRequestFailed eh)
			{
				Trace.logError(TRACE_CONTEXT, eh.getMessage(), eh);
			}
		}

		return macroGroupSelected;
	}

	/**
	 * Stores the ID without its prefix by cutting everything up to and including the first GROUP_,
	 * so GROUP_X5 is stored as X5. The value goes only into the in-memory user-device table.
	 */
	void setSelectedMacroGroup(KeyboardMacroGroup macroGroupSelected) throws ExceptionRequestFailed
	{
		String szKey = macroGroupSelected.getID();
		int nPrefixIndex = szKey.indexOf(KEY_MACROGROUPPREFIX);
		if (nPrefixIndex>=0)
		{
			szKey = szKey.substring(nPrefixIndex+KEY_MACROGROUPPREFIX.length());
		}
    	setUserDeviceProperty(KEY_SELECTEDMACROGROUPID, szKey);
	}

	
	/**
	 * Writes the group to the table that matches isGlobalGroup and sends that single key at once.
	 */
	void saveMacroGroup(KeyboardMacroGroup macroGroup) throws ExceptionRequestFailed
	{
		if (macroGroup.isGlobalGroup())
		{
        	setGlobalProperty(macroGroup.getID(), macroGroup.getStorageString());
        	setGlobalPreference(macroGroup.getID(),macroGroup.getStorageString());
		}
		else
		{
			setUserProperty(macroGroup.getID(), macroGroup.getStorageString());
	    	setUserPreference(macroGroup.getID(),macroGroup.getStorageString());
		}
	}
	
	/**
	 * Reads only the user table. A missing ID passes a null storage string to the
	 * KeyboardMacroGroup constructor.
	 */
	KeyboardMacroGroup retrieveMacroGroup(String szID) throws ExceptionRequestFailed
	{
		String szMacroGroupStorageString = "";
		synchronized(m_syncUser)
		{
			szMacroGroupStorageString = m_propUser.getProperty(szID);
		}
		return new KeyboardMacroGroup(szID, szMacroGroupStorageString, false);
	}
	
	/**
	 * Deletes from the global table only when the user table lacked the ID. The deletion is then
	 * sent to the viewer as a null value.
	 */
	void removeMacroGroup(KeyboardMacroGroup macroGroup)
	{
		if (removeUserProperty(macroGroup.getID()))
		{
			setUserPreference(macroGroup.getID(), null);
		}
		else
		{
			if (removeGlobalProperty(macroGroup.getID()))
			{
				setGlobalPreference(macroGroup.getID(), null);
			}
		}
	}
	
	/**
	 * Looks the group up through retrieveMacroGroup, so only groups stored in the user table are
	 * found.
	 */
	void renameMacroGroup(String szID, String szNewName) throws ExceptionRequestFailed
	{
		KeyboardMacroGroup macroGroup = retrieveMacroGroup(szID);
		macroGroup.setName(szNewName);
		saveMacroGroup(macroGroup);
	}

	/**
	 * Returns user macros first, then global ones, each in table enumeration order. Entries whose
	 * storage string fails to parse are logged and left out.
	 */
	public KeyboardMacro [] getMacros(boolean fIncludeUserMacros, boolean fIncludeGlobalMacros)
	{
		Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionInfo.getMacros");
		String szKey;
		String szMacroString;
    	Vector vecMacros = new Vector();
    	KeyboardMacro macro;
		if (fIncludeUserMacros)
		{
			synchronized(m_syncUser)
	        {
		    	Enumeration enump = m_propUser.keys();
				while(enump.hasMoreElements())
		    	{
					szKey = (String)enump.nextElement(); 
					if(    (szKey!=null)
						&& (szKey.startsWith(KEY_MACROPREFIX))   )
		    		{
						szMacroString = m_propUser.getProperty(szKey);
						macro = null;
						try
						{
							macro = new KeyboardMacro(szKey, szMacroString, false);
							vecMacros.add(macro);
						}
						catch(ExceptionRequestFailed eh)
						{
							Trace.logError(TRACE_CONTEXT, eh.getMessage(), eh);
						}
		    		}
		    	}
	        }
		}
		if (fIncludeGlobalMacros)
		{
			synchronized(m_syncGlobal)
	        {
		    	Enumeration enump = m_propGlobal.keys();
				while(enump.hasMoreElements())
		    	{
					szKey = (String)enump.nextElement(); 
					if(    (szKey!=null)
						&& (szKey.startsWith(KEY_MACROPREFIX))   )
		    		{
						szMacroString = m_propGlobal.getProperty(szKey);
						macro = null;
						try
						{
							macro = new KeyboardMacro(szKey, szMacroString, true);
							vecMacros.add(macro);
						}
						catch(ExceptionRequestFailed eh)
						{
							Trace.logError(TRACE_CONTEXT, eh.getMessage(), eh);
						}
		    		}
		    	}
	        }
		}
    	KeyboardMacro [] macros = new KeyboardMacro[vecMacros.size()];
    	macros = (KeyboardMacro [])vecMacros.toArray(macros);
		macro = null;
		vecMacros = null;
		return macros;
	}
	
	/**
	 * Returns macros from both tables whose keys exactly equal one of the IDs. They come in table
	 * order, not in the order of aszMacroIDs, and an ID present in both tables yields two macros.
	 * aszMacroIDs must not be null, since its length is read for every macro key.
	 */
	KeyboardMacro [] getMacros(String [] aszMacroIDs)
	{
		String szKey;
		String szMacroString;
		KeyboardMacro macro;
    	Vector vecMacros = new Vector();
		synchronized(m_syncUser)
        {
	    	Enumeration enump = m_propUser.keys();
			while(enump.hasMoreElements())
	    	{
				szKey = (String)enump.nextElement(); 
				if (szKey!=null)
				{
					if(szKey.startsWith(KEY_MACROPREFIX))
		    		{
						for (int nIndex=0; nIndex<aszMacroIDs.length; nIndex++)
						{
							if (szKey.compareTo(aszMacroIDs[nIndex])==0)
							{
								szMacroString = m_propUser.getProperty(szKey);
								try
								{
									macro = new KeyboardMacro(szKey, szMacroString, false);
									vecMacros.add(macro);
								}
								catch(ExceptionRequestFailed eh)
								{
							    	Trace.logError(TRACE_CONTEXT, eh.getMessage(), eh);
								}
								macro = null;
								break;
							}
						}
		    		}
				}
	    	}
        }
		synchronized(m_syncGlobal)
        {
	    	Enumeration enump = m_propGlobal.keys();
			while(enump.hasMoreElements())
	    	{
				szKey = (String)enump.nextElement(); 
				if (szKey!=null)
				{
					if(szKey.startsWith(KEY_MACROPREFIX))
		    		{
						for (int nIndex=0; nIndex<aszMacroIDs.length; nIndex++)
						{
							if (szKey.compareTo(aszMacroIDs[nIndex])==0)
							{
								szMacroString = m_propGlobal.getProperty(szKey);
								try
								{
									macro = new KeyboardMacro(szKey, szMacroString,true);
									vecMacros.add(macro);
								}
								catch(ExceptionRequestFailed eh)
								{
									Trace.logError(TRACE_CONTEXT, eh.getMessage(), eh);
								}
								macro = null;
								break;
							}
						}
		    		}
				}
	    	}
        }
    	KeyboardMacro [] aMacros = new KeyboardMacro[vecMacros.size()];
    	aMacros = (KeyboardMacro [])vecMacros.toArray(aMacros);
		macro = null;
		vecMacros = null;
		return aMacros;
	}
	
	/**
	 * Returns every macro whose key matches none of the IDs, from the chosen tables. A null array
	 * excludes nothing, so all macros of those tables are returned.
	 */
	KeyboardMacro [] getMacrosNotInGroup(String [] aszMacroIDs, boolean fIncludeUserMacros, boolean fIncludeGlobalMacros)
	{
		boolean fGot = false;
		String szKey;
		String szMacroString;
		KeyboardMacro macro;
    	Vector vecMacros = new Vector();
		if (fIncludeUserMacros)
		{
			synchronized(m_syncUser)
	        {
		    	Enumeration enump = m_propUser.keys();
				while(enump.hasMoreElements())
		    	{
					szKey = (String)enump.nextElement(); 
					if (szKey!=null)
					{
						if(szKey.startsWith(KEY_MACROPREFIX))
			    		{
							// fGot is reset for each key so that a match on an earlier key does
							// not hide later macros.
							fGot = false;
							if (aszMacroIDs!=null)
							{
								for (int nIndex=0; nIndex<aszMacroIDs.length; nIndex++)
								{
									if (szKey.compareTo(aszMacroIDs[nIndex])==0)
									{
										fGot = true;
										break;
									}
								}
							}
							if (!fGot)
							{
								szMacroString = m_propUser.getProperty(szKey);
								macro = null;
								try
								{
									macro = new KeyboardMacro(szKey, szMacroString, false);
									vecMacros.add(macro);
								}
								catch(ExceptionRequestFailed eh)
								{
							    	Trace.logError(TRACE_CONTEXT, eh.getMessage(), eh);
								}
								macro = null;
							}
			    		}
					}
		    	}
	        }
		}
		if (fIncludeGlobalMacros)
		{
			synchronized(m_syncGlobal)
	        {
		    	Enumeration enump = m_propGlobal.keys();
				while(enump.hasMoreElements())
		    	{
					szKey = (String)enump.nextElement(); 
					if (szKey!=null)
					{
						if(szKey.startsWith(KEY_MACROPREFIX))
			    		{
							fGot = false;
							if (aszMacroIDs!=null)
							{
								for (int nIndex=0; nIndex<aszMacroIDs.length; nIndex++)
								{
									if (szKey.compareTo(aszMacroIDs[nIndex])==0)
									{
										fGot = true;
										break;
									}
								}
							}
							if (!fGot)
							{
								szMacroString = m_propGlobal.getProperty(szKey);
								macro = null;
								try
								{
									macro = new KeyboardMacro(szKey, szMacroString, true);
									vecMacros.add(macro);
								}
								catch(ExceptionRequestFailed eh)
								{
							    	Trace.logError(TRACE_CONTEXT, eh.getMessage(), eh);
								}
								macro = null;
							}
			    		}
					}
		    	}
	        }
		}
    	KeyboardMacro [] aMacros = new KeyboardMacro[vecMacros.size()];
    	aMacros = (KeyboardMacro [])vecMacros.toArray(aMacros);
		macro = null;
		vecMacros = null;
		return aMacros;
	}
	
	/**
	 * Same scan as getMacros, but selecting GROUP_ keys. User groups are built with false and
	 * global groups with true as the third constructor argument.
	 */
	KeyboardMacroGroup [] getMacroGroups(boolean fIncludeUserGroups, boolean fIncludeGlobalGroups)
	{
		String szKey;
		String szMacroGroupString;
    	Vector vecMacroGroups = new Vector();
    	KeyboardMacroGroup macroGroup;
		if (fIncludeUserGroups)
		{
			synchronized(m_syncUser)
	        {
		    	Enumeration enump = m_propUser.keys();
				while(enump.hasMoreElements())
		    	{
					szKey = (String)enump.nextElement(); 
					if(    (szKey!=null)
						&& (szKey.startsWith(KEY_MACROGROUPPREFIX))   )
		    		{
						szMacroGroupString = m_propUser.getProperty(szKey);
						macroGroup = null;
						try
						{
							macroGroup = new KeyboardMacroGroup(szKey, szMacroGroupString, false);
							vecMacroGroups.add(macroGroup);
						}
						catch(ExceptionRequestFailed eh)
						{
							Trace.logError(TRACE_CONTEXT, eh.getMessage(), eh);
						}
		    		}
		    	}
	        }
		}
		if (fIncludeGlobalGroups)
		{
			synchronized(m_syncGlobal)
	        {
		    	Enumeration enump = m_propGlobal.keys();
				while(enump.hasMoreElements())
		    	{
					szKey = (String)enump.nextElement(); 
					if(    (szKey!=null)
						&& (szKey.startsWith(KEY_MACROGROUPPREFIX))   )
		    		{
						szMacroGroupString = m_propGlobal.getProperty(szKey);
						macroGroup = null;
						try
						{
							macroGroup = new KeyboardMacroGroup(szKey, szMacroGroupString, true);
							vecMacroGroups.add(macroGroup);
						}
						catch(ExceptionRequestFailed eh)
						{
							Trace.logError(TRACE_CONTEXT, eh.getMessage(), eh);
						}
		    		}
		    	}
	        }
		}
    	KeyboardMacroGroup [] macroGroups = new KeyboardMacroGroup[vecMacroGroups.size()];
    	macroGroups = (KeyboardMacroGroup [])vecMacroGroups.toArray(macroGroups);
    	macroGroup = null;
		vecMacroGroups = null;
		return macroGroups;
	}

	/**
	 * A missing or empty user entry falls back to the global table. The result is null when
	 * neither table holds a macro that parses.
	 */
	KeyboardMacro getMacro(String szMacroID)
	{
		String szMacroString = getUserValue(szMacroID, "");
    	KeyboardMacro macro = null;
		if (szMacroString.length()==0)
		{
			szMacroString = getGlobalValue(szMacroID, "");
			if (szMacroString.length()>0)
			{
				try
				{
					macro = new KeyboardMacro(szMacroID, szMacroString, true);
				}
				catch(ExceptionRequestFailed eh)
				{
					Trace.logError(TRACE_CONTEXT, eh.getMessage(), eh);
				}
			}
		}
		else if (szMacroString.length()>0)
		{
			try
			{
				macro = new KeyboardMacro(szMacroID, szMacroString, false);
			}
			catch(ExceptionRequestFailed eh)
			{
				Trace.logError(TRACE_CONTEXT, eh.getMessage(), eh);
			}
		}
		return macro;
	}
	
	/**
	 * Names are compared after trimming and ignoring case, so " Copy " matches "copy". The check
	 * spans user and global macros.
	 */
	public boolean doesMacroNameExist(String szName)
	{
		boolean fDoesMacroNameExist = false;
		KeyboardMacro macros [] = getMacros(true, true);
		String szMacroName;
		szName = szName.trim();
		for (int nIndex=0; nIndex<macros.length; nIndex++)
		{
			szMacroName = macros[nIndex].getName();
			szMacroName = szMacroName.trim();
			if (szName.equalsIgnoreCase(szMacroName))
			{
				fDoesMacroNameExist = true;
				break;
			}
		}
		return fDoesMacroNameExist;
	}

	/**
	 * Same trimmed, case-insensitive check over all user and global groups.
	 */
	public boolean doesMacroGroupNameExist(String szName)
	{
		boolean fDoesMacroGroupNameExist = false;
		KeyboardMacroGroup macroGroups [] = getMacroGroups(true, true);
		String szMacroGroupName;
		szName = szName.trim();
		for (int nIndex=0; nIndex<macroGroups.length; nIndex++)
		{
			szMacroGroupName = macroGroups[nIndex].getName();
			szMacroGroupName = szMacroGroupName.trim();
			if (szName.equalsIgnoreCase(szMacroGroupName))
			{
				fDoesMacroGroupNameExist = true;
				break;
			}
		}
		return fDoesMacroGroupNameExist;
	}

	/**
	 * Writes only to the in-memory table chosen by isGlobalMacro. Nothing is sent to the viewer
	 * until a later push such as setAll.
	 */
	public void setMacro(KeyboardMacro macro)
	{
		if (macro.isGlobalMacro())
		{
        	m_propGlobal.setProperty(macro.getID(), macro.getStorageString());
		}
		else
		{
	    	setUserProperty(macro.getID(), macro.getStorageString());
		}
	}

	/**
	 * Deletes the macro with this ID from the stored tables and from every group.
	 */
	void deleteMacroLocal(String szMacroID)
	{
		// getMacro checks the user table first, so when both tables hold the ID, the user copy is
		// removed.
		KeyboardMacro macro = getMacro(szMacroID);
		if (macro != null)
		{
			removeMacro(macro);
		}
	}

	/**
	 * Deletes the user entry if present, otherwise the global one, and persists the deletion. It
	 * then calls removeMacroFromGroup on every group read from both tables and saves each group
	 * that held the macro.
	 */
	void removeMacro(KeyboardMacro macro)
	{
		if (removeUserProperty(macro.getID()))
		{
			setUserPreference(macro.getID(), null);
		}
		else if (removeGlobalProperty(macro.getID()))
		{
			setGlobalPreference(macro.getID(), null);
		}
		KeyboardMacroGroup macroGroups [] = getMacroGroups(true, true);
		for (int nIndex=0; nIndex<macroGroups.length; nIndex++)
		{
			// Comparing the group's size before and after removeMacroFromGroup shows whether the
			// group held the macro. Only groups that changed are saved.
			int nSize = macroGroups[nIndex].size();
			macroGroups[nIndex].removeMacroFromGroup(macro);
			if (macroGroups[nIndex].size() != nSize)
			{
				try
				{
					saveMacroGroup(macroGroups[nIndex]);
				}
				catch(ExceptionRequestFailed e)
				{
					Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
				}
			}
		}
		macroGroups = null;
	}

	/**
	 * Counts MACRO_ keys in both tables, so an ID present in both is counted twice. Keys are cast
	 * to String, so every key must be a String.
	 */
	int getNumberOfMacros()
	{
		int nNumberOfMacros = 0;
    	String szMacroID;
    	synchronized(m_syncUser)
        {
	    	Enumeration enump = m_propUser.keys();
			while(enump.hasMoreElements())
	    	{
				szMacroID = (String)enump.nextElement(); 
				if(szMacroID.startsWith(KEY_MACROPREFIX))
	    		{
					nNumberOfMacros++;
	    		}
	    	}
        }
    	synchronized(m_syncGlobal)
        {
	    	Enumeration enump = m_propGlobal.keys();
			while(enump.hasMoreElements())
	    	{
				szMacroID = (String)enump.nextElement(); 
				if(szMacroID.startsWith(KEY_MACROPREFIX))
	    		{
					nNumberOfMacros++;
	    		}
	    	}
        }
    	return nNumberOfMacros;
	}
}
