/*
 * Forwards each action event from the button it is registered on to the dialog's
 * jButtonCancel_actionPerformed; the event itself is dropped because that call takes no argument,
 * and only the dialog is kept.
 */
package com.valtarex.telnet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the button's action event on to JDialogMacroGroups.jButtonCancel_actionPerformed.
 */
class JDialogMacroGroups_jButtonCancel_actionAdapter implements ActionListener
{
    private final JDialogMacroGroups adaptee;

    JDialogMacroGroups_jButtonCancel_actionAdapter(JDialogMacroGroups adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jButtonCancel_actionPerformed();
    }
}
