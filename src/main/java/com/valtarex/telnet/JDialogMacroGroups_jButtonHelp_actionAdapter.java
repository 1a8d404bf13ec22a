/*
 * Forwards each action event from the button it is registered on to the dialog's
 * jButtonHelp_actionPerformed; the event is dropped because that call takes no argument, and only
 * the dialog is kept.
 */
package com.valtarex.telnet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the button's action event on to JDialogMacroGroups.jButtonHelp_actionPerformed.
 */
class JDialogMacroGroups_jButtonHelp_actionAdapter implements ActionListener
{
    private final JDialogMacroGroups adaptee;

    JDialogMacroGroups_jButtonHelp_actionAdapter(JDialogMacroGroups adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jButtonHelp_actionPerformed();
    }
}
