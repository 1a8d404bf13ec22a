/*
 * Forwards only mouseClicked events from the component it is registered on to the dialog's
 * jTableMacroGroups_mouseClicked with the event; every other mouse event falls through to
 * MouseAdapter's empty methods.
 */
package com.valtarex.telnet;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Passes clicks on the macro group table on to JDialogMacroGroups.jTableMacroGroups_mouseClicked.
 */
class JDialogMacroGroups_jTableMacroGroups_mouseAdapter extends MouseAdapter
{
    private final JDialogMacroGroups adaptee;

    JDialogMacroGroups_jTableMacroGroups_mouseAdapter(JDialogMacroGroups adaptee)
    {
        this.adaptee = adaptee;
    }

    public void mouseClicked(MouseEvent e)
    {
        adaptee.jTableMacroGroups_mouseClicked(e);
    }
}
