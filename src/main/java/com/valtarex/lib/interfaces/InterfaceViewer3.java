package com.valtarex.lib.interfaces;

import java.awt.Window;
import java.util.Properties;

/**
 * This class defines the Management Application API to be provided by the VCO application to the VCO Viewer. It should be used to by ViewerMgtApplet to perform any management
 * functions.
 */
public interface InterfaceViewer3
{
    /**
     * Initializes the API.
     * 
     * @param managementAppletProperties The management applet initialization parameters.
     * <p>
     * The management applet initialization parameters are:
     * <ul>
     * <li>kvm.session.webURLBase - The base context for all URL's.</li>
     * <li>kvm.session.sessionID - The session ID assigned by the VCO.</li>
     * </ul>
     * @return An error code.
     */
    public int init(Properties managementAppletProperties);

    /**
     * Destroys the API.
     */
    public void destroy();

    /**
     * Starts the session for the specified appliance.
     * 
     * @param applianceKVM The appliance type to start the session for.
     * @param dataPort The port for accessing data via the transfer protocol.
     * @return The SessioNStatus representing the session status.
     */
    public SessionStatus startSession(String applianceKVM, int dataPort);

    /**
     * Powers On the specified asset caption.
     * 
     * @param assetCaption The caption of the asset to Power On.
     * @return An error code.
     */
    public int powerOn(String assetCaption);

    /**
     * Powers Off the specified asset caption.
     * 
     * @param assetCaption The caption of the asset to Power Off.
     * @return An error code.
     */
    public int powerOff(String assetCaption);

    /**
     * Powers Cycle the specified asset caption.
     * 
     * @param assetCaption The caption of the asset to Power Cycle.
     * @return An error code.
     */
    public int powerCycle(String assetCaption);

    /**
     * Gets the specified asset caption's power state.
     * 
     * @param assetCaption The caption of the asset to get power state for.
     * @return The Power state of the asset.
     */
    public int getPowerState(String assetCaption);

    /**
     * Log the specified events to VCO
     * 
     * @param id_level     the id of the log level to send (as found in class StringID)
     * @param params       the parameters to the log message.  For a specific id, the order and type of the
     *                     parameters specified in this array must match what is defined in the logger.
     * @return An error code.
     */
    public int logEvent(int id_level, String[] params);

    /**
     * Gets the global viewer preferences defined by the system administrator.
     * 
     * @return The global viewer preferences defined by the system administrator.
     */
    public Properties getGlobalPreferences();

    /**
     * Gets the value for the specified global viewer preference defined by the system administrator.
     * 
     * @param name The name of the global viewer preference.
     * @return The value of the global viewer preference or null if not set.
     */
    public String getGlobalPreference(String name);

    /**
     * Sets the global viewer preferences defined by the system administrator.
     * 
     * @param props The Properties object containing, in name-value pair form, the global properties to set.
     * @return An error code.
     */
    public int setGlobalPreferences(Properties props);

    /**
     * Sets the value for the specified global viewer preference defined by the system administrator.
     * 
     * @param name The name of the global viewer preference.
     * @param value the value of the global viewer preference.
     * @return An error code.
     */
    public int setGlobalPreference(String name, String value);

    /**
     * Gets the user viewer preferences.
     * 
     * @return The user viewer preferences.
     */
    public Properties getUserPreferences();

    /**
     * Gets the value for the specified user viewer preference.
     * 
     * @param name The user viewer preference.
     * @return The value of the user viewer preference or null if not set.
     */
    public String getUserPreference(String name);

    /**
     * Sets the user viewer preferences.
     * 
     * @param props The Properties object containing, in name-value pair form, the user viewer properties.
     * @return An error code.
     */
    public int setUserPreferences(Properties props);

    /**
     * Sets the specified user viewer preference.
     * 
     * @param name The name of the user viewer preference.
     * @param value the value of the user viewer preference.
     * 
     * @return An error code.
     */
    public int setUserPreference(String name, String value);

    /**
     * Gets the user viewer preferences for the specified device.
     * 
     * @param assetCaption The asset to get the preferences for.
     * @return The user viewer preferences for the device.
     */
    public Properties getUserDevicePreferences(String assetCaption);

    /**
     * Gets the value for the specified user per device viewer preference.
     * 
     * @param assetCaption The asset to get the preferences for.
     * @param name The name of the user viewer preference to get.
     * @return The value of the user viewer preference or null if not set.
     */
    public String getUserDevicePreference(String assetCaption, String name);

    /**
     * Sets the user viewer preferences for the specified device.
     * 
     * @param assetCaption The asset to set the preferences for.
     * @param props The Properties object containing, in name-value pair form, the user viewer per device properties.
     * @return An error code.
     */
    public int setUserDevicePreferences(String assetCaption, Properties props);

    /**
     * Sets the value for the specified user per device viewer preference.
     * @param assetCaption The asset to set the preferences for.
     * @param name The name of the user viewer preference to set.
     * @param value the value of the user viewer preference.
     * @return An error code.
     */
    public int setUserDevicePreference(String assetCaption, String name, String value);

    /**
     * Obtains the java key code sequence for the given asset caption and key sequence.
     * @param applianceKVM The appliance type to start the session for.
     * @param keySequence the key sequence, with the keys separated by '+'.  If the whole sequence should
     * be grabbed by the target device, a '*' can be appended to the key sequence.
     * @return An error string starting with "ERROR:" if not found.
     */
    public String getDeviceKVMSequence(String applianceKVM, String keySequence);

    /**
     * Registers a window which should be brought to the front when switching away from
     * the target video window.
     * @param w The window to be brought in front of the desktop.
     * @param id The ID of a dialog which has been used with VMAPDialogFactory, or <code>null</code>
     * for a window which is not of a known type.
     * @param type The type of the window.
     */
    public void registerWindow(Window w, String id, int type);
}
