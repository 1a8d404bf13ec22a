/*
 * Sets the dialog's firstTextChanged flag on any change to the watched document, whether an
 * insert, a removal or an attribute change.
 */
package com.valtarex.avworks.nmm.avr;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class JDialogAddUser$FirstTextDocumentListener implements DocumentListener
{
final JDialogAddUser dialog;
JDialogAddUser$FirstTextDocumentListener(JDialogAddUser dialog)
{
this.dialog = dialog;
}
    /**
     * Each callback only raises the flag; nothing here clears it, so the dialog has to reset it
     * itself.
     */
    @Override
    public void changedUpdate(DocumentEvent e)
    {
        dialog.firstTextChanged = true;
    }
    @Override
    public void insertUpdate(DocumentEvent e)
    {
        dialog.firstTextChanged = true;
    }
    @Override
    public void removeUpdate(DocumentEvent e)
    {
        dialog.firstTextChanged = true;
    }
}
