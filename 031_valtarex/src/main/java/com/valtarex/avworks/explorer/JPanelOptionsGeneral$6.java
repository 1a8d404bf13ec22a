/*
 * Forwards each item state change to the panel's jCheckBoxDirectDraw_itemStateChanged method,
 * calling it directly rather than through an _access method.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JPanelOptionsGeneral$6 implements ItemListener
{
    final JPanelOptionsGeneral panel;
    
    public void itemStateChanged(ItemEvent itemevent)
    {
        panel.jCheckBoxDirectDraw_itemStateChanged(itemevent);
    }
    
    JPanelOptionsGeneral$6(JPanelOptionsGeneral jpaneloptionsgeneral)
    {
        panel = jpaneloptionsgeneral;
    }
}
