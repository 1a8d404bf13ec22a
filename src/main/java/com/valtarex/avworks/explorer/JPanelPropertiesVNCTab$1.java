package com.valtarex.avworks.explorer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JPanelPropertiesVNCTab$1
    implements ItemListener
{

    public void itemStateChanged(ItemEvent itemevent)
    {
        vncTab.jCheckBoxUseDefault_itemStateChanged(itemevent);
    }

    final JPanelPropertiesVNCTab vncTab;

    JPanelPropertiesVNCTab$1(JPanelPropertiesVNCTab jpanelpropertiesvnctab)
    {
        vncTab = jpanelpropertiesvnctab;
    }
}
