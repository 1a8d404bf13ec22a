/*
 * Forwards each action event it receives, unchanged, to the panel's
 * m_jButtonResync_actionPerformed, which holds all the handling.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelSettingsServers$ResyncButtonListener implements ActionListener
{
	private final JPanelSettingsServers panel;
	
	JPanelSettingsServers$ResyncButtonListener(JPanelSettingsServers panel)
	{
		this.panel = panel;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		panel.m_jButtonResync_actionPerformed(e);
	}
}
