/*
 * Action listener that passes each event unchanged to its dialog's jButtonAdd_actionPerformed; the
 * dialog given to the constructor is its only state.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogLicenseManager$2
    implements ActionListener
{

    JDialogLicenseManager$2(JDialogLicenseManager dialog)
    {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        dialog.jButtonAdd_actionPerformed(e);
    }

    final JDialogLicenseManager dialog;
}
