/*
 * Relays each action event from its component into saveMacroGroup of the group dialog it was built
 * with, keeping no other state.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MacroGroupImportListener
    implements ActionListener
{

    MacroGroupImportListener(JDialogCreateEditMacroGroup groupDialog)
    {
        group = groupDialog;
    }

    public void actionPerformed(ActionEvent event)
    {
        group.saveMacroGroup(event);
    }

    final JDialogCreateEditMacroGroup group;
}
