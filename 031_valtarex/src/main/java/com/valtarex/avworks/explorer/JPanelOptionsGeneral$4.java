/*
 * Forwards each item state change it receives, together with the panel it was built with, to the
 * static JPanelOptionsGeneral._access$300.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JPanelOptionsGeneral$4 implements ItemListener
{
    final JPanelOptionsGeneral panel;
    
    public void itemStateChanged(ItemEvent itemevent)
    {
        JPanelOptionsGeneral._access$300(panel, itemevent);
    }
    
    JPanelOptionsGeneral$4(JPanelOptionsGeneral jpaneloptionsgeneral)
    {
        panel = jpaneloptionsgeneral;
    }
}
