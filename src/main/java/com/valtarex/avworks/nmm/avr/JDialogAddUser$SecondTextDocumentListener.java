/*
 * Sets the dialog's secondTextChanged flag on any change to the watched document, whether an
 * insert, a removal or an attribute change.
 */
package com.valtarex.avworks.nmm.avr;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class JDialogAddUser$SecondTextDocumentListener implements DocumentListener
{
final JDialogAddUser dialog;
JDialogAddUser$SecondTextDocumentListener(JDialogAddUser dialog)
{
this.dialog = dialog;
}
    /**
     * Each callback only raises the flag; the dialog clears it when it shows a user.
     */
    @Override
    public void changedUpdate(DocumentEvent e)
    {
        dialog.secondTextChanged = true;
    }
    @Override
    public void insertUpdate(DocumentEvent e)
    {
        dialog.secondTextChanged = true;
    }
    @Override
    public void removeUpdate(DocumentEvent e)
    {
        dialog.secondTextChanged = true;
    }
}
