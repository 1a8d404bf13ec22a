/*
 * Relays each action event from the component it is attached to into showHelp on the group dialog
 * passed at construction.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MacroGroupCopyListener
    implements ActionListener
{

    MacroGroupCopyListener(JDialogCreateEditMacroGroup groupDialog)
    {
        group = groupDialog;
    }

    public void actionPerformed(ActionEvent event)
    {
        group.showHelp(event);
    }

    final JDialogCreateEditMacroGroup group;
}
