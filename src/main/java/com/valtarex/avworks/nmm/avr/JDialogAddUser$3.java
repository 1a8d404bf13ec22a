package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogAddUser$3 implements ActionListener
{
final JDialogAddUser dialog;
JDialogAddUser$3(JDialogAddUser dialog)
{
this.dialog = dialog;
}
    @Override
    public void actionPerformed(ActionEvent e)
    {
        dialog.m_jbCancel_actionPerformed(e);
    }
}
