/*
 * Relays every list selection change into updateButtonStates on the macro groups dialog given at
 * construction, so button enablement follows the selection.
 */
package com.valtarex.video;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class MacroGroupsSelectionListener
    implements ListSelectionListener
{

    MacroGroupsSelectionListener(JDialogMacroGroups groupsDialog)
    {
        groups = groupsDialog;
    }

    public void valueChanged(ListSelectionEvent event)
    {
        groups.updateButtonStates(event);
    }

    final JDialogMacroGroups groups;
}
