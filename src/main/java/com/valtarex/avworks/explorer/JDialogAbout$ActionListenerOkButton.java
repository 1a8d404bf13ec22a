/*
 * Forwards the OK button's action to JDialogAbout.jButtonOK_actionPerformed, which closes the
 * dialog through closeDialog and so stops its update thread.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogAbout$ActionListenerOkButton implements ActionListener {

    JDialogAbout$ActionListenerOkButton(JDialogAbout dialog)
    {
            super();
            this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
            dialog.jButtonOK_actionPerformed(e);
    }

    final JDialogAbout dialog;
}
