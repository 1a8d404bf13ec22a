/*
 * Writes one global preference for an appliance session as a Runnable: run takes the session's
 * global preference lock, logs the change, stores the key and value through the session's
 * preference manager and then wakes threads waiting on the global preference monitor. The task
 * holds only the session and the pair, and reaches the rest through static accessors on
 * ApplianceSessionInfo.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

final class SetGlobalPreferenceTask implements Runnable
{

    final ApplianceSessionInfo sessionInfo;

    final String value;
    final String key; 
    private static final String[] encodedStrings = {  decodeChars(stringToChars("")), decodeChars(stringToChars("")),
                                                      decodeChars(stringToChars("")), decodeChars(stringToChars("")),
                                                      decodeChars(stringToChars("")), decodeChars(stringToChars("")) };
    
    /**
     * The second argument becomes value and the third becomes key, so callers pass the value
     * before the key.
     */
    SetGlobalPreferenceTask(ApplianceSessionInfo info, String s, String s1)
    {
        sessionInfo = info;
        value = s;
        key = s1;
    }

    public void run()
    {
        synchronized(ApplianceSessionInfo.getGlobalPreferenceLock(sessionInfo))
        {
            // A null value takes a separate log branch but is still handed unchanged to
            // setGlobalPreference.
            if(value == null)
                Trace.logInfo(encodedStrings[2], encodedStrings[3] + key + encodedStrings[5]);
            else

                Trace.logInfo(encodedStrings[0], encodedStrings[4] + key + encodedStrings[1] + value);
            ApplianceSessionInfo.getPreferenceManager(sessionInfo).setGlobalPreference(key, value);
            // This runs after the store and before the lock is released, so waiters are woken only
            // once the new value has been written.
            ApplianceSessionInfo.getGlobalPreferenceMonitor(sessionInfo).notifyAll();
        }
    }

    private static char[] stringToChars(String text) {
        char[] c = text.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x1E;
        }
        return c;
    }
    
    private static String decodeChars(char[] c) {
        for(int i = 0, len = c.length; i < len; ++i) {
            c[i] ^= ((i % 5) == 4 ? 0x1E : 
                ((i % 5) == 0 ? 0x50 : 
                ((i % 5) == 1 ? 0x6F :
                ((i % 5) == 2 ? 0x30 : 
                ((i % 5) == 3 ? 0x67 : 0x1E)))));
        }
        return (new String(c)).intern();
    }
}
