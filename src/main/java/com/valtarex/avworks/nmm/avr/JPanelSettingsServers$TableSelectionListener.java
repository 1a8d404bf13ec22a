package com.valtarex.avworks.nmm.avr;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Table selection listener: Modify is enabled while a row is selected.
 */
class JPanelSettingsServers$TableSelectionListener implements ListSelectionListener
{
	private final JPanelSettingsServers panel;

	JPanelSettingsServers$TableSelectionListener(JPanelSettingsServers panel)
	{
		this.panel = panel;
	}

	public void valueChanged(ListSelectionEvent e)
	{
		panel.modifyButton.setEnabled(panel.table.getSelectedRow() >= 0);
	}
}
