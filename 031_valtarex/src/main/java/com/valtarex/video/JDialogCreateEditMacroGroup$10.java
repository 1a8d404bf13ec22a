/*
 * Only mouseClicked is overridden, so each click goes to the dialog's
 * jListMacrosAvailable_mouseClicked and other mouse events do nothing here.
 */
package com.valtarex.video;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class JDialogCreateEditMacroGroup$10 extends MouseAdapter {
final JDialogCreateEditMacroGroup dialog;

    JDialogCreateEditMacroGroup$10(JDialogCreateEditMacroGroup jdialogcreateeditmacrogroup)
    {
        super();
        // The dialog reference never changes after this assignment.
        dialog = jdialogcreateeditmacrogroup;
    }

    @Override
    public void mouseClicked(MouseEvent mouseevent)
    {
        dialog.jListMacrosAvailable_mouseClicked(mouseevent);
    }
}
