/*
 * Passes the use-cache check box's item events to handleItemChanged, which enables the cache-mode
 * box to match and marks the page changed.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JPanelPropertiesGeneralTab$ItemListenerUseCache
    implements ItemListener
{

    public void itemStateChanged(ItemEvent e)
    {
        JPanelPropertiesGeneralTab.handleItemChanged(generalTab, e);
    }

    final JPanelPropertiesGeneralTab generalTab;

    JPanelPropertiesGeneralTab$ItemListenerUseCache(JPanelPropertiesGeneralTab generalTab)
    {
        this.generalTab = generalTab;
    }
}
