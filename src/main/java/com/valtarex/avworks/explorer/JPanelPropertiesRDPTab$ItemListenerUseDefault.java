/*
 * Passes the use-default check box's item events to jCheckBoxUseDefault_itemStateChanged, which
 * the RDP page inherits rather than defines.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JPanelPropertiesRDPTab$ItemListenerUseDefault
    implements ItemListener
{

    public void itemStateChanged(ItemEvent e)
    {
        rdpTab.jCheckBoxUseDefault_itemStateChanged(e);
    }

    final JPanelPropertiesRDPTab rdpTab;

    JPanelPropertiesRDPTab$ItemListenerUseDefault(JPanelPropertiesRDPTab rdpTab)
    {
        this.rdpTab = rdpTab;
    }
}
