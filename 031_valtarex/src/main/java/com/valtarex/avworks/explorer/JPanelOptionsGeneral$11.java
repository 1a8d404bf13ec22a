/*
 * On each action event, calls JPanelOptionsGeneral._access$700 with only the stored panel. The
 * event itself is not passed on.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelOptionsGeneral$11 implements ActionListener
{
    final JPanelOptionsGeneral panel;
    
    public void actionPerformed(ActionEvent actionevent)
    {
        JPanelOptionsGeneral._access$700(panel);
    }
    
    JPanelOptionsGeneral$11(JPanelOptionsGeneral jpaneloptionsgeneral)
    {
        panel = jpaneloptionsgeneral;
    }
}
