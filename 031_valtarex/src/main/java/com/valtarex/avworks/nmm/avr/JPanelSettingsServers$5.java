/*
 * Forwards each action event it receives to the panel's m_jButtonModifyName_actionPerformed
 * method, and keeps the panel as its only state.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelSettingsServers$5
  implements ActionListener
{
  final JPanelSettingsServers servers;

  public void actionPerformed(ActionEvent e)
  {
    servers.m_jButtonModifyName_actionPerformed(e);
  }

  JPanelSettingsServers$5(JPanelSettingsServers servers)
  {
    this.servers = servers;
  }
}
