/*
 * Relays the RDP widget's change events to jptwRDPInfo_stateChanged, which marks the RDP page
 * changed and enables Apply once.
 */
package com.valtarex.avworks.explorer;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class JPanelPropertiesRDPTab$ChangeListenerRDPInfo
    implements ChangeListener
{

    public void stateChanged(ChangeEvent e)
    {
        rdpTab.jptwRDPInfo_stateChanged(e);
    }

    final JPanelPropertiesRDPTab rdpTab;

    JPanelPropertiesRDPTab$ChangeListenerRDPInfo(JPanelPropertiesRDPTab rdpTab)
    {
        this.rdpTab = rdpTab;
    }
}
