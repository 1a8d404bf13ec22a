/*
 * Relays the Telnet widget's change events to jptwTelnetInfo_stateChanged, which marks the Telnet
 * page changed and enables Apply once.
 */
package com.valtarex.avworks.explorer;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class JPanelPropertiesTelnetTab$ChangeListenerTelnetInfo
    implements ChangeListener
{

    public void stateChanged(ChangeEvent e)
    {
        telnetTab.jptwTelnetInfo_stateChanged(e);
    }

    final JPanelPropertiesTelnetTab telnetTab;

    JPanelPropertiesTelnetTab$ChangeListenerTelnetInfo(JPanelPropertiesTelnetTab telnetTab)
    {
        this.telnetTab = telnetTab;
    }
}
