/*
 * Forwards Access Rights clicks to the dialog's m_jbAccessRights_actionPerformed, which opens the
 * access-rights dialog on the user being edited.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogAddUser$AccessRightsButtonListener implements ActionListener
{
final JDialogAddUser dialog;
JDialogAddUser$AccessRightsButtonListener(JDialogAddUser dialog)
{
this.dialog = dialog;
}
    @Override
    public void actionPerformed(ActionEvent e)
    {
        dialog.m_jbAccessRights_actionPerformed(e);
    }
}
