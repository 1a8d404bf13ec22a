/*
 * Writes a batch of user preferences for an appliance session: run logs the update and passes the
 * Properties set to the session's preference manager in one call.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.util.Properties;

final class SetUserPreferencesTask implements Runnable
{
    final ApplianceSessionInfo sessionInfo;

    final Properties preferences;
    private static final String[] encodedStrings = {  decodeChars(stringToChars("")), decodeChars(stringToChars("")) };

    
    SetUserPreferencesTask(ApplianceSessionInfo applianceSessionInfo, Properties properties)
    {
        sessionInfo = applianceSessionInfo;
        preferences = properties;
    }

    public void run()
    {
        // Holding the Properties monitor blocks other threads' Hashtable calls on the same set
        // while the manager reads it; the session's user preference lock is not taken.
        synchronized(preferences)
        {
            Trace.logInfo(encodedStrings[1], encodedStrings[0]);
            ApplianceSessionInfo.getPreferenceManager(sessionInfo).setUserPreferences(preferences);
        }
    }
    
    private static char[] stringToChars(String text) {
        char[] c = text.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x51;
        }
        return c;
    }
    
    private static String decodeChars(char[] c) {
        for(int i = 0, len = c.length; i < len; ++i) {
            c[i] ^= ((i % 5) == 4 ? 0x51 : 
                ((i % 5) == 0 ? 0x77 : 
                ((i % 5) == 1 ? 0x7D :
                ((i % 5) == 2 ? 0x4F : 
                ((i % 5) == 3 ? 0x78 : 0x51)))));
        }
        return (new String(c)).intern();
    }
}
