/*
 * A runnable that stores a whole Properties set as the user preferences through the session info's
 * preference store. It locks the Properties object itself during the call, so other code
 * synchronized on the same object cannot change it while it is written. Unlike the single-key user
 * task, it notifies no waiting thread.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.util.Properties;

/**
 * An object of this class sets the user preferences.
 */
class SetUserPreferencesTask implements Runnable {
  private final Properties preferences;
  private final ApplianceSessionInfo info;
  SetUserPreferencesTask(ApplianceSessionInfo info, Properties preferences) {
    this.info = info;
    this.preferences = preferences;
  }
  public void run() {
    synchronized (preferences) {
      Trace.logInfo(decode(""), decode(""));
      info.getPreferenceStore().setUserPreferences(preferences);
    }
  }

  /**
     * Decodes an obfuscated string.
*/

  private static String decode(String encoded){char[] c = encoded.toCharArray(); for(int q = 0, l = c.length; q < l; ++q){  int i = q; int key; switch (q % 5) { case 0: key = 109; break; case 1: key = 41; break; case 2: key = 15; break; case 3: key = 72; break; default: key = 127; } c[i] = (char)(c[i] ^ key);}return new String(c);}

}
