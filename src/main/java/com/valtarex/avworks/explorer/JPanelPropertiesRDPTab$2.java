package com.valtarex.avworks.explorer;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class JPanelPropertiesRDPTab$2
    implements ChangeListener
{

    public void stateChanged(ChangeEvent changeevent)
    {
        rdpTab.jptwRDPInfo_stateChanged(changeevent);
    }

    final JPanelPropertiesRDPTab rdpTab;

    JPanelPropertiesRDPTab$2(JPanelPropertiesRDPTab jpanelpropertiesrdptab)
    {
        rdpTab = jpanelpropertiesrdptab;
    }
}
