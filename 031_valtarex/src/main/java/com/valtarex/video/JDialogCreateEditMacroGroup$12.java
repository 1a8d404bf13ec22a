/*
 * Only mouseClicked is overridden, so each click goes to the dialog's
 * jListMacrosInGroup_mouseClicked and other mouse events do nothing here.
 */
package com.valtarex.video;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class JDialogCreateEditMacroGroup$12 extends MouseAdapter {
final JDialogCreateEditMacroGroup dialog;

    JDialogCreateEditMacroGroup$12(JDialogCreateEditMacroGroup jdialogcreateeditmacrogroup)
    {
        super();
        // The dialog reference never changes after this assignment.
        dialog = jdialogcreateeditmacrogroup;
    }

    @Override
    public void mouseClicked(MouseEvent mouseevent)
    {
        dialog.jListMacrosInGroup_mouseClicked(mouseevent);
    }
}
