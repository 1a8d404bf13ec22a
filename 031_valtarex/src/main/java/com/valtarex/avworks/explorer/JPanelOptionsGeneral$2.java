/*
 * Forwards each item state change it receives, together with the panel it was built with, to the
 * static JPanelOptionsGeneral._access$100.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JPanelOptionsGeneral$2 implements ItemListener
{
    final JPanelOptionsGeneral panel;
    
    public void itemStateChanged(ItemEvent itemevent)
    {
        JPanelOptionsGeneral._access$100(panel, itemevent);
    }
    
    JPanelOptionsGeneral$2(JPanelOptionsGeneral jpaneloptionsgeneral)
    {
        panel = jpaneloptionsgeneral;
    }
}
