/*
 * Forwards each action event from the button it is registered on to the dialog's
 * jButtonRemove_actionPerformed, passing the event along unchanged; the adapter keeps no state
 * beyond the dialog it was built with.
 */
package com.valtarex.telnet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the button's action event on to JDialogMacroGroups.jButtonRemove_actionPerformed.
 */
class JDialogMacroGroups_jButtonRemove_actionAdapter implements ActionListener
{
    private final JDialogMacroGroups adaptee;

    JDialogMacroGroups_jButtonRemove_actionAdapter(JDialogMacroGroups adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jButtonRemove_actionPerformed(e);
    }
}
