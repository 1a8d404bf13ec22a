package com.valtarex.avworks.explorer;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class JPanelPropertiesRDPTab$2
    implements ChangeListener
{

    public void stateChanged(ChangeEvent e)
    {
        rdpTab.jptwRDPInfo_stateChanged(e);
    }

    final JPanelPropertiesRDPTab rdpTab;

    JPanelPropertiesRDPTab$2(JPanelPropertiesRDPTab rdpTab)
    {
        this.rdpTab = rdpTab;
    }
}
