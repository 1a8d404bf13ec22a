/*
 * A runnable that writes one global preference key and value through the session info's preference
 * store and then wakes every thread waiting on the global preference monitor. The write and the
 * notifyAll both happen while that monitor is held. A waiter can therefore only resume after the
 * new value is stored. A null value is logged without a value and is still passed to
 * setGlobalPreference.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

/**
 * An object of this class sets a global preference.
 */
class SetGlobalPreferenceTask implements Runnable {
  private final String value;
  private final String key;
  private final ApplianceSessionInfo info;
  /**
   * The arguments come value first, then key, which is the reverse of SetUserDevicePreferenceTask.
   */
  SetGlobalPreferenceTask(ApplianceSessionInfo info, String value, String key) {
    this.info = info;
    this.value = value;
    this.key = key;
  }
  public void run() {
	  synchronized (info.globalPreferenceChangeMonitor) {
      if (value == null) {
        Trace.logInfo(decode(""), decode("") + key + decode(""));
      }
      else {
        Trace.logInfo(decode(""), decode("") + key + decode("") + value);
      }
      info.getPreferenceStore().setGlobalPreference(key, value);
      info.globalPreferenceChangeMonitor.notifyAll();
    }
  }

  /**
     * Decodes an obfuscated string.
*/

  private static String decode(String encoded){char[] c = encoded.toCharArray(); for(int q = 0, l = c.length; q < l; ++q){  int i = q; int key; switch (q % 5) { case 0: key = 48; break; case 1: key = 65; break; case 2: key = 119; break; case 3: key = 60; break; default: key = 1; } c[i] = (char)(c[i] ^ key);}return new String(c);}

}
