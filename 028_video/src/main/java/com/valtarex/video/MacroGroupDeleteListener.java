/*
 * Relays each action event from its component into onViewGlobalAction of the group dialog it was
 * built with, keeping no other state.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MacroGroupDeleteListener
    implements ActionListener
{

    MacroGroupDeleteListener(JDialogCreateEditMacroGroup groupDialog)
    {
        group = groupDialog;
    }

    public void actionPerformed(ActionEvent event)
    {
        group.onViewGlobalAction(event);
    }

    final JDialogCreateEditMacroGroup group;
}
