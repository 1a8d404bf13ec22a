/*
 * Holds the card id bound to one toolbar entry. Each click starts a new thread running
 * PanelToolbarNormal$28$1, which reads cardId and panel from here.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PanelToolbarNormal$28 implements ActionListener
{
    final Integer cardId;
    final PanelToolbarNormal panel;
    
    PanelToolbarNormal$28(PanelToolbarNormal p, Integer id)
    {
        panel = p;
        cardId = id;
    }
    
    public void actionPerformed(ActionEvent e)
    {
        (new Thread(new PanelToolbarNormal$28$1(this))).start();
    }
}
