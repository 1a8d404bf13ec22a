/*
 * Stores one preference tied to both the user and the session's device: run takes the session's
 * user-device preference lock, logs the pair and passes the session's device, key and value to the
 * preference manager. Unlike the user and global single-value tasks, it notifies no waiters after
 * writing.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

final class SetUserDevicePreferenceTask implements Runnable
{

    final ApplianceSessionInfo sessionInfo;
    final String key;
    final String value;
    private static final String[] encodedStrings = {  decodeChars(stringToChars("")), decodeChars(stringToChars("")),
                                                      decodeChars(stringToChars("")) };
    
    /**
     * Argument order differs from the global and user single-value tasks: here the second argument
     * is the key and the third is the value.
     */
    SetUserDevicePreferenceTask(ApplianceSessionInfo info, String s, String s1)
    {
        sessionInfo = info;
        key = s;
        value = s1;
    }

    public void run()
    {
        synchronized(ApplianceSessionInfo.getUserDevicePreferenceLock(sessionInfo))
        {

            Trace.logInfo(encodedStrings[2], encodedStrings[0] + key + encodedStrings[1] + value);
            ApplianceSessionInfo.getPreferenceManager(sessionInfo).setUserDevicePreference(ApplianceSessionInfo.getDevice(sessionInfo), key, value);
        }
    }
    
    private static char[] stringToChars(String text) {
        char[] c = text.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x27;
        }
        return c;
    }
    
    private static String decodeChars(char[] c) {
        for(int i = 0, len = c.length; i < len; ++i) {
            c[i] ^= ((i % 5) == 4 ? 0x27 : 
                ((i % 5) == 0 ? 0x9 : 
                ((i % 5) == 1 ? 0x14 :
                ((i % 5) == 2 ? 0x43 : 
                ((i % 5) == 3 ? 0x7F : 0x27)))));
        }
        return (new String(c)).intern();
    }
}
