/*
 * Forwards each action event it receives, unchanged, to the panel's
 * m_jButtonModifyName_actionPerformed, which holds all the handling.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelSettingsServers$ModifyButtonListener implements ActionListener
{
	private final JPanelSettingsServers panel;
	
	JPanelSettingsServers$ModifyButtonListener(JPanelSettingsServers panel)
	{
		this.panel = panel;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		panel.m_jButtonModifyName_actionPerformed(e);
	}
}
