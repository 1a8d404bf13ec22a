/*
 * Writes a batch of user-device preferences for an appliance session: run logs the update, then
 * hands the session's device and the whole Properties set to the preference manager in one call.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.util.Properties;

final class SetUserDevicePreferencesTask implements Runnable
{
    final ApplianceSessionInfo sessionInfo;

    final Properties preferences;
    private static final String[] encodedStrings = {  decodeChars(stringToChars("")), decodeChars(stringToChars("")) };

    
    SetUserDevicePreferencesTask(ApplianceSessionInfo sessionInfo, Properties properties)
    {
        this.sessionInfo = sessionInfo;
        this.preferences = properties;
    }

    public void run()
    {
        // Locks the Properties instance rather than a session lock; since Hashtable methods
        // synchronize on the same monitor, other threads cannot modify the set until the manager
        // call returns.
        synchronized(this.preferences)
        {
            Trace.logInfo(encodedStrings[0], encodedStrings[1]);
            ApplianceSessionInfo.getPreferenceManager(sessionInfo).setUserDevicePreferences(ApplianceSessionInfo.getDevice(sessionInfo), this.preferences);
        }
    }
    
    private static char[] stringToChars(String text) {
        char[] c = text.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x1A;
        }
        return c;
    }
    
    private static String decodeChars(char[] c) {
        for(int i = 0, len = c.length; i < len; ++i) {
            c[i] ^= ((i % 5) == 4 ? 0x1A : 
                ((i % 5) == 0 ? 0x5F : 
                ((i % 5) == 1 ? 0x13 :
                ((i % 5) == 2 ? 0x6F : 
                ((i % 5) == 3 ? 0x58 : 0x1A)))));
        }
        return (new String(c)).intern();
    }
}
