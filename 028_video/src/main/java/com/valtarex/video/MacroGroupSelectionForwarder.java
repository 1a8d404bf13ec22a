/*
 * Relays every selection change of the list it is registered on into onAvailableSelectionChanged
 * of the group dialog, including intermediate events while the selection is still adjusting.
 */
package com.valtarex.video;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class MacroGroupSelectionForwarder
    implements ListSelectionListener
{

    MacroGroupSelectionForwarder(JDialogCreateEditMacroGroup groupDialog)
    {
        group = groupDialog;
    }

    public void valueChanged(ListSelectionEvent event)
    {
        group.onAvailableSelectionChanged(event);
    }

    final JDialogCreateEditMacroGroup group;
}
