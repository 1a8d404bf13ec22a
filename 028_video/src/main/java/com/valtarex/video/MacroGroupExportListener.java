/*
 * Relays each action event from its component into cancelDialog on the group dialog supplied at
 * construction.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MacroGroupExportListener
    implements ActionListener
{

    MacroGroupExportListener(JDialogCreateEditMacroGroup groupDialog)
    {
        group = groupDialog;
    }

    public void actionPerformed(ActionEvent event)
    {
        group.cancelDialog(event);
    }

    final JDialogCreateEditMacroGroup group;
}
