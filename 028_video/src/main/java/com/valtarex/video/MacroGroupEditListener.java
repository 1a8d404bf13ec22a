/*
 * Relays each action event from its component into onTypeLocalAction on the group dialog supplied
 * at construction.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MacroGroupEditListener
    implements ActionListener
{

    MacroGroupEditListener(JDialogCreateEditMacroGroup groupDialog)
    {
        group = groupDialog;
    }

    public void actionPerformed(ActionEvent event)
    {
        group.onTypeLocalAction(event);
    }

    final JDialogCreateEditMacroGroup group;
}
