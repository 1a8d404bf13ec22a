package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogAddUser$5 implements ActionListener
{
final JDialogAddUser dialog;
JDialogAddUser$5(JDialogAddUser dialog)
{
this.dialog = dialog;
}
    @Override
    public void actionPerformed(ActionEvent e)
    {
        dialog.m_jbHelp_actionPerformed(e);
    }
}
