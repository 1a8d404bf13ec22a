/*
 * Forwards the force-GC button's action to JDialogAbout.jButtonForceGC_actionPerformed on the
 * dialog given at construction, passing the event along.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogAbout$ActionListenerForceGcButton implements ActionListener {

    JDialogAbout$ActionListenerForceGcButton(JDialogAbout dialog)
    {
            super();
            this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
            dialog.jButtonForceGC_actionPerformed(e);
    }

    final JDialogAbout dialog;
}
