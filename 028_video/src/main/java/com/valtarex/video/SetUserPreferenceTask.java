/*
 * Sets one user-level preference for an appliance session: run holds the session's user preference
 * lock while it logs the change, stores the key and value through the preference manager and wakes
 * threads waiting on the user preference monitor. It mirrors the global single-value task but uses
 * the user scope and its own lock and monitor.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

final class SetUserPreferenceTask implements Runnable
{
    final ApplianceSessionInfo sessionInfo;
    final String value;
    final String key; 
    private static final String[] encodedStrings = {  decodeChars(stringToChars("")), decodeChars(stringToChars("")),
                                                      decodeChars(stringToChars("")), decodeChars(stringToChars("")),
                                                      decodeChars(stringToChars("")), decodeChars(stringToChars("")) };
    
    /**
     * The second argument is stored as value and the third as key.
     */
    SetUserPreferenceTask(ApplianceSessionInfo info, String s, String s1)
    {
        sessionInfo = info;
        value = s;
        key = s1;
    }

    public void run()
    {
        synchronized(ApplianceSessionInfo.getUserPreferenceLock(sessionInfo))
        {
            // A null value only changes the log message; the null still goes to setUserPreference.
            if(value == null)
                Trace.logInfo(encodedStrings[2], encodedStrings[4] + key + encodedStrings[0]);
            else
                Trace.logInfo(encodedStrings[5], encodedStrings[3] + key + encodedStrings[1] + value);
            ApplianceSessionInfo.getPreferenceManager(sessionInfo).setUserPreference(key, value);
            // Notification comes after the store and inside the lock, so no waiter is woken before
            // the value is written.
            ApplianceSessionInfo.getUserPreferenceMonitor(sessionInfo).notifyAll();
        }
    }
    
    private static char[] stringToChars(String text) {
        char[] c = text.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x2A;
        }
        return c;
    }
    
    private static String decodeChars(char[] c) {
        for(int i = 0, len = c.length; i < len; ++i) {
            c[i] ^= ((i % 5) == 4 ? 0x2A : 
                ((i % 5) == 0 ? 0x49 : 
                ((i % 5) == 1 ? 0x47 :
                ((i % 5) == 2 ? 0x72 : 
                ((i % 5) == 3 ? 0x5B : 0x2A)))));
        }
        return (new String(c)).intern();
    }
}
