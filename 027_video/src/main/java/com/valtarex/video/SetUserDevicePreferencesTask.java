/*
 * A runnable that applies a whole Properties set as user-device preferences for the device type
 * info reports when run executes. It holds the lock on that Properties object during the write, so
 * code synchronized on the same object cannot change it meanwhile. It notifies no waiting thread.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.util.Properties;

/**
 * An object of this class sets the user device preferences.
 */
class SetUserDevicePreferencesTask implements Runnable {
  private final Properties preferences;
  private final ApplianceSessionInfo info;
  SetUserDevicePreferencesTask(ApplianceSessionInfo info, Properties preferences) {
    this.info = info;
    this.preferences = preferences;
  }
  public void run() {
    synchronized (preferences) {
      Trace.logInfo(decode(""), decode(""));
      info.getPreferenceStore().setUserDevicePreferences(info.getDeviceType(), preferences);
    }
  }

  /**
     * Decodes an obfuscated string.
*/

  private static String decode(String encoded){char[] c = encoded.toCharArray(); for(int q = 0, l = c.length; q < l; ++q){  int i = q; int key; switch (q % 5) { case 0: key = 72; break; case 1: key = 93; break; case 2: key = 120; break; case 3: key = 41; break; default: key = 92; } c[i] = (char)(c[i] ^ key);}return new String(c);}

}
