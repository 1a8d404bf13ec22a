/*
 * Relays each action event from its component into moveUpInGroup on the group dialog supplied at
 * construction.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MacroGroupRemoveListener
    implements ActionListener
{

    MacroGroupRemoveListener(JDialogCreateEditMacroGroup groupDialog)
    {
        group = groupDialog;
    }

    public void actionPerformed(ActionEvent event)
    {
        group.moveUpInGroup(event);
    }

    final JDialogCreateEditMacroGroup group;
}
