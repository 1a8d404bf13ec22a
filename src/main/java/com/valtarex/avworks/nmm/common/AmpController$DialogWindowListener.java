/*
 * Window listener on JFrameAmp. Activating the window clears any open menu selection, and the
 * close box is routed to closeAmp.
 */
package com.valtarex.avworks.nmm.common;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.MenuSelectionManager;

class AmpController$DialogWindowListener extends WindowAdapter
{

    public void windowActivated(WindowEvent evt)
    {
        MenuSelectionManager.defaultManager().clearSelectedPath();
    }

    public void windowClosing(WindowEvent evt)
    {
        // The frame is set to DO_NOTHING_ON_CLOSE, so closing depends on this call, and closeAmp
        // later disposes the frame.
        controller.this_windowClosing(evt);
    }

    AmpController$DialogWindowListener(AmpController controller)
    {
        this.controller = controller;
    }

    final AmpController controller;
}
