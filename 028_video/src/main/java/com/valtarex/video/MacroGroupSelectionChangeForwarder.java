/*
 * Relays every selection change of the list it is registered on into onGroupSelectionChanged of
 * the group dialog, including intermediate events while the selection is still adjusting.
 */
package com.valtarex.video;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class MacroGroupSelectionChangeForwarder
    implements ListSelectionListener
{

    MacroGroupSelectionChangeForwarder(JDialogCreateEditMacroGroup groupDialog)
    {
        group = groupDialog;
    }

    public void valueChanged(ListSelectionEvent event)
    {
        group.onGroupSelectionChanged(event);
    }

    final JDialogCreateEditMacroGroup group;
}
