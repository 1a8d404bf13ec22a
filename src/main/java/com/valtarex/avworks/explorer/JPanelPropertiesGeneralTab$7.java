package com.valtarex.avworks.explorer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JPanelPropertiesGeneralTab$7
    implements ItemListener
{

    public void itemStateChanged(ItemEvent itemevent)
    {
        JPanelPropertiesGeneralTab.handleItemChanged(generalTab, itemevent);
    }

    final JPanelPropertiesGeneralTab generalTab;

    JPanelPropertiesGeneralTab$7(JPanelPropertiesGeneralTab jpanelpropertiesgeneraltab)
    {
        generalTab = jpanelpropertiesgeneraltab;
    }
}
