/*
 * Forwards Help clicks to the dialog's m_jbHelp_actionPerformed, which clicks the main frame's
 * Help button.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogAddUser$HelpButtonListener implements ActionListener
{
final JDialogAddUser dialog;
JDialogAddUser$HelpButtonListener(JDialogAddUser dialog)
{
this.dialog = dialog;
}
    @Override
    public void actionPerformed(ActionEvent e)
    {
        dialog.m_jbHelp_actionPerformed(e);
    }
}
