/*
 * Holds a text field and a string, both fixed at construction, and sets the field's text to that
 * string when run.
 */
package com.valtarex.avworks.nmm.common;

import javax.swing.JTextField;

final class SafeTextFieldUpdate$SetTextRunnable implements Runnable
{
    final JTextField field;
    final String text;

    SafeTextFieldUpdate$SetTextRunnable(JTextField field, String text)
    {
        super();
        this.field = field;
        this.text = text;
    }

    @Override
    public void run() 
    {
        this.field.setText( this.text );
    }
}
