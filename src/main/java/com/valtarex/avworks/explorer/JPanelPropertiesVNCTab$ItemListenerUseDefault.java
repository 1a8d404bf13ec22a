/*
 * Passes each item state change of the use-default check box, unchanged, to
 * jCheckBoxUseDefault_itemStateChanged of the owning VNC tab.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JPanelPropertiesVNCTab$ItemListenerUseDefault
    implements ItemListener
{

    public void itemStateChanged(ItemEvent e)
    {
        vncTab.jCheckBoxUseDefault_itemStateChanged(e);
    }

    final JPanelPropertiesVNCTab vncTab;

    JPanelPropertiesVNCTab$ItemListenerUseDefault(JPanelPropertiesVNCTab vncTab)
    {
        this.vncTab = vncTab;
    }
}
