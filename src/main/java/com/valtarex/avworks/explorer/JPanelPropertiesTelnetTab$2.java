package com.valtarex.avworks.explorer;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class JPanelPropertiesTelnetTab$2
    implements ChangeListener
{

    public void stateChanged(ChangeEvent e)
    {
        telnetTab.jptwTelnetInfo_stateChanged(e);
    }

    final JPanelPropertiesTelnetTab telnetTab;

    JPanelPropertiesTelnetTab$2(JPanelPropertiesTelnetTab telnetTab)
    {
        this.telnetTab = telnetTab;
    }
}
