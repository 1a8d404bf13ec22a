/*
 * Relays each change event of the HTTP port widget to handleStateChanged, which marks the Network
 * page changed and enables Apply once.
 */
package com.valtarex.avworks.explorer;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class JPanelPropertiesNetworkTab$ChangeListenerHttpWidget
    implements ChangeListener
{
	public void stateChanged(ChangeEvent e)
	{
		JPanelPropertiesNetworkTab.handleStateChanged(networkTab, e);
	}

	final JPanelPropertiesNetworkTab networkTab;

	JPanelPropertiesNetworkTab$ChangeListenerHttpWidget(JPanelPropertiesNetworkTab networkTab)
	{
		this.networkTab = networkTab;
	}
}
