/*
 * Action listener that discards the event and calls its dialog's jButtonClose_actionPerformed, the
 * same handler the Escape listener in JDialogLicenseManager$1 invokes.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogLicenseManager$4
    implements ActionListener
{

    JDialogLicenseManager$4(JDialogLicenseManager dialog)
    {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        dialog.jButtonClose_actionPerformed();
    }

    final JDialogLicenseManager dialog;
}
