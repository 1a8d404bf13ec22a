/*
 * Action listener that discards the event and calls its dialog's jButtonHelp_actionPerformed; the
 * dialog given to the constructor is its only state.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogLicenseManager$5
    implements ActionListener
{

    JDialogLicenseManager$5(JDialogLicenseManager dialog)
    {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        dialog.jButtonHelp_actionPerformed();
    }

    final JDialogLicenseManager dialog;
}
