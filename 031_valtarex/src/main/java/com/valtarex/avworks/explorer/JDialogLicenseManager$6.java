/*
 * Forwards every list selection change to the dialog's jListLicensedProducts_valueChanged without
 * filtering on getValueIsAdjusting, so intermediate events during a drag also arrive.
 */
package com.valtarex.avworks.explorer;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class JDialogLicenseManager$6
    implements ListSelectionListener
{

    JDialogLicenseManager$6(JDialogLicenseManager dialog)
    {
        this.dialog = dialog;
    }

    public void valueChanged(ListSelectionEvent e)
    {
        dialog.jListLicensedProducts_valueChanged(e);
    }

    final JDialogLicenseManager dialog;
}
