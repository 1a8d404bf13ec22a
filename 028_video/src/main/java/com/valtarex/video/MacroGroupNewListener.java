/*
 * Relays each action event from its component into onViewLocalAction on the group dialog supplied
 * at construction.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MacroGroupNewListener
    implements ActionListener
{

    MacroGroupNewListener(JDialogCreateEditMacroGroup groupDialog)
    {
        group = groupDialog;
    }

    public void actionPerformed(ActionEvent event)
    {
        group.onViewLocalAction(event);
    }

    final JDialogCreateEditMacroGroup group;
}
