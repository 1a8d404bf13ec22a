package com.valtarex.avworks.explorer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JPanelPropertiesVNCTab$1
    implements ItemListener
{

    public void itemStateChanged(ItemEvent e)
    {
        vncTab.jCheckBoxUseDefault_itemStateChanged(e);
    }

    final JPanelPropertiesVNCTab vncTab;

    JPanelPropertiesVNCTab$1(JPanelPropertiesVNCTab vncTab)
    {
        this.vncTab = vncTab;
    }
}
