/*
 * Passes each item event, together with its panel, to JPanelOptionsGeneral._access$200, the same
 * target that JPanelOptionsGeneral$12 uses.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JPanelOptionsGeneral$3 implements ItemListener
{
    final JPanelOptionsGeneral panel;
    
    public void itemStateChanged(ItemEvent itemevent)
    {
        JPanelOptionsGeneral._access$200(panel, itemevent);
    }
    
    JPanelOptionsGeneral$3(JPanelOptionsGeneral jpaneloptionsgeneral)
    {
        panel = jpaneloptionsgeneral;
    }
}
