/*
 * Relays each action event from its component into moveAvailableToGroup of the group dialog it was
 * built with, keeping no other state.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MacroGroupSaveListener
    implements ActionListener
{

    MacroGroupSaveListener(JDialogCreateEditMacroGroup groupDialog)
    {
        group = groupDialog;
    }

    public void actionPerformed(ActionEvent event)
    {
        group.moveAvailableToGroup(event);
    }

    final JDialogCreateEditMacroGroup group;
}
