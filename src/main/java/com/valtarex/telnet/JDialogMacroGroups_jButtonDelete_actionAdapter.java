/*
 * Forwards each action event from the button it is registered on to the dialog's
 * jButtonDelete_actionPerformed; the event itself is dropped because that call takes no argument,
 * and only the dialog is kept.
 */
package com.valtarex.telnet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the button's action event on to JDialogMacroGroups.jButtonDelete_actionPerformed.
 */
class JDialogMacroGroups_jButtonDelete_actionAdapter implements ActionListener
{
    private final JDialogMacroGroups adaptee;

    JDialogMacroGroups_jButtonDelete_actionAdapter(JDialogMacroGroups adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jButtonDelete_actionPerformed();
    }
}
