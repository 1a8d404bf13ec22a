/*
 * Passes the cache-mode check box's item events to handleSecondItemChanged, which marks the page
 * changed; both checking and clearing the box fire an event.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JPanelPropertiesGeneralTab$ItemListenerCacheMode
    implements ItemListener
{

    public void itemStateChanged(ItemEvent e)
    {
        JPanelPropertiesGeneralTab.handleSecondItemChanged(generalTab, e);
    }

    final JPanelPropertiesGeneralTab generalTab;

    JPanelPropertiesGeneralTab$ItemListenerCacheMode(JPanelPropertiesGeneralTab generalTab)
    {
        this.generalTab = generalTab;
    }
}
