/*
 * Carries one connection path from a table press to a background thread and launches video for it
 * through the panel's accessor.
 */
package com.valtarex.avworks.nmm.avr;

class JPanelSettingsServers$TableMouseListener$LaunchVideoRunnable
  implements Runnable
{
  final JPanelSettingsServers$ConnectionPathInfo info;
  final JPanelSettingsServers$TableMouseListener listener;

  JPanelSettingsServers$TableMouseListener$LaunchVideoRunnable(JPanelSettingsServers$TableMouseListener listener, JPanelSettingsServers$ConnectionPathInfo info)
  {
    this.listener = listener;
    this.info = info;
  }

  /**
   * Runs on the thread the mouse listener starts, not on the event thread.
   */
  public void run()
  {
    JPanelSettingsServers.accessLaunchVideo(this.listener.servers, this.info);
  }
}
