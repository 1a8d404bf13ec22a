package com.valtarex.avworks.explorer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JPanelPropertiesRDPTab$1
    implements ItemListener
{

    public void itemStateChanged(ItemEvent itemevent)
    {
        rdpTab.jCheckBoxUseDefault_itemStateChanged(itemevent);
    }

    final JPanelPropertiesRDPTab rdpTab;

    JPanelPropertiesRDPTab$1(JPanelPropertiesRDPTab jpanelpropertiesrdptab)
    {
        rdpTab = jpanelpropertiesrdptab;
    }
}
