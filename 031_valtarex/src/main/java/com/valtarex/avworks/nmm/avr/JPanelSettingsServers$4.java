/*
 * Forwards each action event it receives to the panel's m_jButtonResync_actionPerformed method,
 * and keeps the panel as its only state.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelSettingsServers$4
  implements ActionListener
{
  final JPanelSettingsServers servers;

  public void actionPerformed(ActionEvent e)
  {
    servers.m_jButtonResync_actionPerformed(e);
  }

  JPanelSettingsServers$4(JPanelSettingsServers servers)
  {
    this.servers = servers;
  }
}
