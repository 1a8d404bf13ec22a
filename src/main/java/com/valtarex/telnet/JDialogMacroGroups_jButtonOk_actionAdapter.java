/*
 * Forwards each action event from the button it is registered on to the dialog's
 * jButtonOk_actionPerformed, passing the event along unchanged; the adapter keeps only the dialog
 * it was built with.
 */
package com.valtarex.telnet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the button's action event on to JDialogMacroGroups.jButtonOk_actionPerformed.
 */
class JDialogMacroGroups_jButtonOk_actionAdapter implements ActionListener
{
    private final JDialogMacroGroups adaptee;

    JDialogMacroGroups_jButtonOk_actionAdapter(JDialogMacroGroups adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jButtonOk_actionPerformed(e);
    }
}
