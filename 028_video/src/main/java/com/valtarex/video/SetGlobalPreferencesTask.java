/*
 * Applies a whole set of global preferences for an appliance session in one step: run logs the
 * update and passes the Properties to the session's preference manager. The write happens while
 * holding the Properties object's own monitor rather than a session lock.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.util.Properties;

final class SetGlobalPreferencesTask implements Runnable
{
    final ApplianceSessionInfo sessionInfo;

    final Properties preferences;
    private static final String[] encodedStrings = {  decodeChars(stringToChars("")), decodeChars(stringToChars("")) };

    SetGlobalPreferencesTask(ApplianceSessionInfo applianceSessionInfo, Properties properties)
    {
        sessionInfo = applianceSessionInfo;
        preferences = properties;
    }

    public void run()
    {
        // Properties is a Hashtable whose methods synchronize on the instance, so holding its
        // monitor here keeps other threads from changing the set while the manager reads it.
        synchronized(preferences)
        {
        	Trace.logInfo(encodedStrings[0], encodedStrings[1]);
            ApplianceSessionInfo.getPreferenceManager(sessionInfo).setGlobalPreferences(preferences);
        }
    }

    private static char[] stringToChars(String text) {
        char[] c = text.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x9;
        }
        return c;
    }
    
    private static String decodeChars(char[] c) {
        for(int i = 0, len = c.length; i < len; ++i) {
            c[i] ^= ((i % 5) == 4 ? 0x9 : 
                ((i % 5) == 0 ? 0x73 : 
                ((i % 5) == 1 ? 0x5C :
                ((i % 5) == 2 ? 0x2E : 
                ((i % 5) == 3 ? 0x21 : 0x9)))));
        }
        return (new String(c)).intern();
    }
}
