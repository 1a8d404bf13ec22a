package com.valtarex.avworks.explorer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JPanelPropertiesTelnetTab$1
    implements ItemListener
{

    public void itemStateChanged(ItemEvent itemevent)
    {
        telnetTab.jCheckBoxUseDefault_itemStateChanged(itemevent);
    }

    final JPanelPropertiesTelnetTab telnetTab;

    JPanelPropertiesTelnetTab$1(JPanelPropertiesTelnetTab jpanelpropertiestelnettab)
    {
        telnetTab = jpanelpropertiestelnettab;
    }
}
