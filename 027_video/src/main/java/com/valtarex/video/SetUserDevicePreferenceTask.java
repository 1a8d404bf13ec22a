/*
 * A runnable that writes one key and value as a preference for the device type that info reports
 * when run executes. It locks the object held in info.userDevicePreferenceChangesCount at that
 * moment. Unlike the single-key global and user tasks, it notifies no waiting thread afterwards.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

/**
 * An object of this class sets the user device preference.
 */
class SetUserDevicePreferenceTask implements Runnable {
  private final String key;
  private final String value;
  private final ApplianceSessionInfo info;
  /**
   * The key comes before the value here, while SetUserPreferenceTask and SetGlobalPreferenceTask
   * take the value first.
   */
  SetUserDevicePreferenceTask(ApplianceSessionInfo info, String key, String value) {
    this.info = info;
    this.key = key;
    this.value = value;
  }
  public void run() {
    synchronized (info.userDevicePreferenceChangesCount) {
      // A null value is logged as it stands; there is no separate branch for null as in the user
      // and global single-key tasks.
      Trace.logInfo(decode(""), decode("") + key + decode("") + value);
      info.getPreferenceStore().setUserDevicePreference(info.getDeviceType(), key, value);
    }
  }

  /**
     * Decodes an obfuscated string.
*/

  private static String decode(String encoded){char[] c = encoded.toCharArray(); for(int q = 0, l = c.length; q < l; ++q){  int i = q; int key; switch (q % 5) { case 0: key = 74; break; case 1: key = 40; break; case 2: key = 70; break; case 3: key = 126; break; default: key = 94; } c[i] = (char)(c[i] ^ key);}return new String(c);}

}
