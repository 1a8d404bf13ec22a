package com.valtarex.avworks.explorer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JPanelPropertiesRDPTab$1
    implements ItemListener
{

    public void itemStateChanged(ItemEvent e)
    {
        rdpTab.jCheckBoxUseDefault_itemStateChanged(e);
    }

    final JPanelPropertiesRDPTab rdpTab;

    JPanelPropertiesRDPTab$1(JPanelPropertiesRDPTab rdpTab)
    {
        this.rdpTab = rdpTab;
    }
}
