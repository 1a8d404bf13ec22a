/*
 * Relays each action event from its component into onTypeGlobalAction of the group dialog it was
 * built with, keeping no other state.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MacroGroupEventForwarder
    implements ActionListener
{

    MacroGroupEventForwarder(JDialogCreateEditMacroGroup groupDialog)
    {
        group = groupDialog;
    }

    public void actionPerformed(ActionEvent event)
    {
        group.onTypeGlobalAction(event);
    }

    final JDialogCreateEditMacroGroup group;
}
