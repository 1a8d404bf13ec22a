/*
 * Sends the About dialog's window-closing event to this_windowClosing, so the close button also
 * stops the update thread before the dialog is disposed.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class JDialogAbout$WindowAdapterDialog extends WindowAdapter {

    JDialogAbout$WindowAdapterDialog(JDialogAbout dialog)
    {
            super();
            this.dialog = dialog;
    }

    public void windowClosing(WindowEvent e)
    {
            dialog.this_windowClosing(e);
    }

    final JDialogAbout dialog;
}
