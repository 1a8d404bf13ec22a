/*
 * Action listener that passes each event unchanged to its dialog's jButtonDelete_actionPerformed;
 * the dialog given to the constructor is its only state.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogLicenseManager$3
    implements ActionListener
{

    JDialogLicenseManager$3(JDialogLicenseManager dialog)
    {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        dialog.jButtonDelete_actionPerformed(e);
    }

    final JDialogLicenseManager dialog;
}
