package com.valtarex.avworks.explorer;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class JPanelPropertiesTelnetTab$2
    implements ChangeListener
{

    public void stateChanged(ChangeEvent changeevent)
    {
        telnetTab.jptwTelnetInfo_stateChanged(changeevent);
    }

    final JPanelPropertiesTelnetTab telnetTab;

    JPanelPropertiesTelnetTab$2(JPanelPropertiesTelnetTab jpanelpropertiestelnettab)
    {
        telnetTab = jpanelpropertiestelnettab;
    }
}
