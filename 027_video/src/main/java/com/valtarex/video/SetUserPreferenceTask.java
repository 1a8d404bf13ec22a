/*
 * A runnable that writes one user preference key and value through the session info's preference
 * store and then wakes every thread waiting on the user preference monitor. Both steps happen
 * while the monitor is held, so a waiter can only resume after the new value is stored. A null
 * value is logged without a value and is still passed to setUserPreference.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

/**
 * An object of this class sets the user preference.
 */
class SetUserPreferenceTask implements Runnable {
  private final String value;
  private final String key;
  private final ApplianceSessionInfo info;
  /**
   * The arguments come value first, then key, the same order as SetGlobalPreferenceTask.
   */
  SetUserPreferenceTask(ApplianceSessionInfo info, String value, String key) {
    this.info = info;
    this.value = value;
    this.key = key;
  }
  public void run() {
    synchronized (info.userPreferenceChangeMonitor) {
      if (value == null) {
        Trace.logInfo(decode(""), decode("") + key + decode(""));
      }
      else {
        Trace.logInfo(decode(""), decode("") + key + decode("") + value);
      }
      info.getPreferenceStore().setUserPreference(key, value);
      info.userPreferenceChangeMonitor.notifyAll();
    }
  }

  /**
     * Decodes an obfuscated string.
*/

  private static String decode(String encoded){char[] c = encoded.toCharArray(); for(int q = 0, l = c.length; q < l; ++q){  int i = q; int key; switch (q % 5) { case 0: key = 35; break; case 1: key = 105; break; case 2: key = 126; break; case 3: key = 27; break; default: key = 105; } c[i] = (char)(c[i] ^ key);}return new String(c);}

}
