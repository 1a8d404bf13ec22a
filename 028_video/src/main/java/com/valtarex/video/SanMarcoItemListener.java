/*
 * Sends each item selection or deselection event to the session-options dialog's
 * optionItemStateChanged, holding only the dialog reference.
 */
package com.valtarex.video;

final class SanMarcoItemListener
        implements java.awt.event.ItemListener {

    SanMarcoItemListener(JDialogSessionOptionsSanMarco
            jdialogsessionoptionssanmarco) {
        dialog = jdialogsessionoptionssanmarco;
    }

    public void itemStateChanged(java.awt.event.ItemEvent itemevent) {
        dialog.optionItemStateChanged(itemevent);
    }

    final JDialogSessionOptionsSanMarco dialog;
}
