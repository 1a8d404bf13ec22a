package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogAbout$2 implements ActionListener {

    JDialogAbout$2(JDialogAbout dialogabout)
    {
            super();
            dialog = dialogabout;
    }

    public void actionPerformed(ActionEvent e)
    {
            dialog.jButtonOK_actionPerformed(e);
    }

    final JDialogAbout dialog;
}
