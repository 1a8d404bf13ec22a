/*
 * Forwards each action event from the button it is registered on to the dialog's
 * jButtonAdd_actionPerformed, passing the event along; the adapter keeps only the dialog it was
 * built with.
 */
package com.valtarex.telnet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the button's action event on to JDialogMacroGroups.jButtonAdd_actionPerformed.
 */
class JDialogMacroGroups_jButtonAdd_actionAdapter implements ActionListener
{
    private final JDialogMacroGroups adaptee;

    JDialogMacroGroups_jButtonAdd_actionAdapter(JDialogMacroGroups adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jButtonAdd_actionPerformed(e);
    }
}
