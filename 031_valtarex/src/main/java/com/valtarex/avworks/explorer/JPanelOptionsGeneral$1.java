/*
 * Forwards each action event it receives to the panel it was built with, by passing both to the
 * static JPanelOptionsGeneral._access$000.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelOptionsGeneral$1 implements ActionListener
{
    final JPanelOptionsGeneral panel;
    
    public void actionPerformed(ActionEvent actionevent)
    {
        JPanelOptionsGeneral._access$000(panel, actionevent);
    }
    
    JPanelOptionsGeneral$1(JPanelOptionsGeneral jpaneloptionsgeneral)
    {
        panel = jpaneloptionsgeneral;
    }
}
