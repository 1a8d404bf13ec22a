package com.valtarex.avworks.nmm.avr;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * LicenseDocListener determines whether the focus has to be set to
 * the next text field once the max length is reached in the current
 * field.
 */
class JDialogAddLicense$LicenseDocListener implements DocumentListener
{
    private int fieldIndex;
final JDialogAddLicense dialog;
    /**
     * Constructor.
     * @param fieldIndex the index of the textfield
     */
    public JDialogAddLicense$LicenseDocListener(JDialogAddLicense dialog, final int fieldIndex)
    {
    	this.dialog=dialog;
        this.fieldIndex = fieldIndex;
    }

    public void changedUpdate(final DocumentEvent e)
    {
        // not required
    }

    public void insertUpdate(final DocumentEvent e)
    {
        // get the text length
        final int len = e.getDocument().getLength();

        // if the text length is equal to the max length allowed on the field then
        // transfer the focus to the next field.
        if (len == dialog.segmentLength)
        {
            // find the next field that is not yet filled
            for (int i = fieldIndex + 1; i < dialog.segmentCount; i++)
            {
                // select the next empty field
                if (dialog.keyFields[i].getText().length() < dialog.segmentLength)
                {
                    dialog.keyFields[i].requestFocusInWindow();
                    return;
                }
            }

            // set the focus on the OK button only if all the fields are filled
            dialog.okButton.requestFocus();
        }
    }

    public void removeUpdate(final DocumentEvent e)
    {
        // not required
    }
}
