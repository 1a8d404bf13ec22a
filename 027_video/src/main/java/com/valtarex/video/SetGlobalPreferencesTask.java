/*
 * A runnable that stores a whole Properties set as the global preferences through the session
 * info's preference store. It locks the Properties object itself during the call, so other code
 * synchronized on the same object cannot change it while it is written. Unlike the single-key
 * global task, it notifies no waiting thread.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.util.Properties;

/**
 * An object of this class sets the global preferences.
 */
class SetGlobalPreferencesTask implements Runnable {
  private final Properties preferences;
  private final ApplianceSessionInfo info;
  SetGlobalPreferencesTask(ApplianceSessionInfo info, Properties preferences) {
    this.info = info;
    this.preferences = preferences;
  }
  public void run() {
    synchronized (preferences) {
      Trace.logInfo(decode(""), decode(""));
      info.getPreferenceStore().setGlobalPreferences(preferences);
    }
  }

  /**
     * Decodes an obfuscated string.
*/

  private static String decode(String encoded){char[] c = encoded.toCharArray(); for(int q = 0, l = c.length; q < l; ++q){  int i = q; int key; switch (q % 5) { case 0: key = 106; break; case 1: key = 39; break; case 2: key = 31; break; case 3: key = 24; break; default: key = 29; } c[i] = (char)(c[i] ^ key);}return new String(c);}

}
