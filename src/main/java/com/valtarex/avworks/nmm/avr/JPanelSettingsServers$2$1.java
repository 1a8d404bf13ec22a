package com.valtarex.avworks.nmm.avr;

class JPanelSettingsServers$2$1
  implements Runnable
{
  final JPanelSettingsServers$ConnectionPathInfo info;
  final JPanelSettingsServers$2 listener;

  JPanelSettingsServers$2$1(JPanelSettingsServers$2 listener, JPanelSettingsServers$ConnectionPathInfo info)
  {
    this.listener = listener;
    this.info = info;
  }

  public void run()
  {
    JPanelSettingsServers.accessLaunchVideo(this.listener.servers, this.info);
  }
}
