/*
 * Passes the use-default check box's item events to jCheckBoxUseDefault_itemStateChanged, which
 * the Telnet page inherits rather than defines itself.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JPanelPropertiesTelnetTab$ItemListenerUseDefault
    implements ItemListener
{

    public void itemStateChanged(ItemEvent e)
    {
        telnetTab.jCheckBoxUseDefault_itemStateChanged(e);
    }

    final JPanelPropertiesTelnetTab telnetTab;

    JPanelPropertiesTelnetTab$ItemListenerUseDefault(JPanelPropertiesTelnetTab telnetTab)
    {
        this.telnetTab = telnetTab;
    }
}
