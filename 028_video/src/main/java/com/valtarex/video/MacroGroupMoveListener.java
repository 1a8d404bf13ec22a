/*
 * Relays each action event from its component into onViewAllAction on the group dialog supplied at
 * construction.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MacroGroupMoveListener
    implements ActionListener
{

    MacroGroupMoveListener(JDialogCreateEditMacroGroup groupDialog)
    {
        group = groupDialog;
    }

    public void actionPerformed(ActionEvent event)
    {
        group.onViewAllAction(event);
    }

    final JDialogCreateEditMacroGroup group;
}
