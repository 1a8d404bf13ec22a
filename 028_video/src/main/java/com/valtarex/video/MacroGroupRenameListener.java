/*
 * Relays each action event from its component into moveDownInGroup of the group dialog it was
 * built with, keeping no other state.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MacroGroupRenameListener
    implements ActionListener
{

    MacroGroupRenameListener(JDialogCreateEditMacroGroup groupDialog)
    {
        group = groupDialog;
    }

    public void actionPerformed(ActionEvent event)
    {
        group.moveDownInGroup(event);
    }

    final JDialogCreateEditMacroGroup group;
}
