package com.valtarex.avworks.explorer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JPanelPropertiesTelnetTab$1
    implements ItemListener
{

    public void itemStateChanged(ItemEvent e)
    {
        telnetTab.jCheckBoxUseDefault_itemStateChanged(e);
    }

    final JPanelPropertiesTelnetTab telnetTab;

    JPanelPropertiesTelnetTab$1(JPanelPropertiesTelnetTab telnetTab)
    {
        this.telnetTab = telnetTab;
    }
}
