/*
 * Passes every mouse press to JDialogAbout.panelComponents_mousePressed, which acts only on
 * shift-clicks; jbInit shares one instance across many components.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class JDialogAbout$MouseAdapterPanelComponents extends MouseAdapter {

    JDialogAbout$MouseAdapterPanelComponents(JDialogAbout dialog)
    {
            super();
            this.dialog = dialog;
    }

    public void mousePressed(MouseEvent e)
    {
            dialog.panelComponents_mousePressed(e);
    }

    final JDialogAbout dialog;
}
