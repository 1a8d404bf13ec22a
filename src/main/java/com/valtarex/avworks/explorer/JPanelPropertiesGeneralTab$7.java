package com.valtarex.avworks.explorer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JPanelPropertiesGeneralTab$7
    implements ItemListener
{

    public void itemStateChanged(ItemEvent e)
    {
        JPanelPropertiesGeneralTab.handleItemChanged(generalTab, e);
    }

    final JPanelPropertiesGeneralTab generalTab;

    JPanelPropertiesGeneralTab$7(JPanelPropertiesGeneralTab generalTab)
    {
        this.generalTab = generalTab;
    }
}
