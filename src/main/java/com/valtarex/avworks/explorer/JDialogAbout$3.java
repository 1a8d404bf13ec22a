package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogAbout$3 implements ActionListener {

    JDialogAbout$3(JDialogAbout dialogabout)
    {
            super();
            dialog = dialogabout;
    }

    public void actionPerformed(ActionEvent e)
    {
            dialog.jButtonForceGC_actionPerformed(e);
    }

    final JDialogAbout dialog;
}
