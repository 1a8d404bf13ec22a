/*
 * Forwards Cancel clicks to the dialog's m_jbCancel_actionPerformed, which hides the dialog
 * without storing any edits in the user.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogAddUser$CancelButtonListener implements ActionListener
{
final JDialogAddUser dialog;
JDialogAddUser$CancelButtonListener(JDialogAddUser dialog)
{
this.dialog = dialog;
}
    @Override
    public void actionPerformed(ActionEvent e)
    {
        dialog.m_jbCancel_actionPerformed(e);
    }
}
