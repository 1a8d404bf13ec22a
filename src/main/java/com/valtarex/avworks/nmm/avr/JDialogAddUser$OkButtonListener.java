/*
 * Forwards OK clicks to the dialog's m_jbOk_actionPerformed, which validates the fields and stores
 * them.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogAddUser$OkButtonListener implements ActionListener
{
final JDialogAddUser dialog;
JDialogAddUser$OkButtonListener(JDialogAddUser dialog)
{
this.dialog = dialog;
}
    @Override
    public void actionPerformed(ActionEvent e)
    {
        dialog.m_jbOk_actionPerformed(e);
    }
}
