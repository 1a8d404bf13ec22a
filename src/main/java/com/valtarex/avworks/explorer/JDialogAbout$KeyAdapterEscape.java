/*
 * Closes the About dialog through closeDialog when Escape is pressed; every other key is ignored.
 * The dialog's constructor registers it on the dialog.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class JDialogAbout$KeyAdapterEscape extends KeyAdapter {

    JDialogAbout$KeyAdapterEscape(JDialogAbout dialog)
    {
            super();
            this.dialog = dialog;
    }

    public void keyPressed(KeyEvent e)
    {
            if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
                    dialog.closeDialog();
    }

    final JDialogAbout dialog;
}
