package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogAbout$3 implements ActionListener {

    JDialogAbout$3(JDialogAbout dialogabout)
    {
            super();
            dialog = dialogabout;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
            dialog.jButtonForceGC_actionPerformed(actionevent);
    }

    final JDialogAbout dialog;
}
