/*
 * Forwards each action event it receives, together with the panel it was built with, to the static
 * JPanelOptionsGeneral._access$400.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelOptionsGeneral$5 implements ActionListener
{
    final JPanelOptionsGeneral panel;
    
    public void actionPerformed(ActionEvent actionevent)
    {
        JPanelOptionsGeneral._access$400(panel, actionevent);
    }
    
    JPanelOptionsGeneral$5(JPanelOptionsGeneral jpaneloptionsgeneral)
    {
        panel = jpaneloptionsgeneral;
    }
}
