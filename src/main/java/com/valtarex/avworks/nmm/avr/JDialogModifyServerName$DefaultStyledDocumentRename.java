/*
 * A Swing styled document that caps its total length: each insertion is applied only if the
 * current length plus the new text stays within maxLength, and otherwise it beeps and drops the
 * whole insertion.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

public class JDialogModifyServerName$DefaultStyledDocumentRename extends DefaultStyledDocument
{

    public JDialogModifyServerName$DefaultStyledDocumentRename(JDialogModifyServerName dialog, int maxLength)
    {
        super();
        this.dialog = dialog;
        this.maxLength = maxLength;
    }

    public void insertString(int offs, String str, AttributeSet a)
        throws BadLocationException
    {
        // With maxLength 15 and 12 characters present, a 3-character paste is accepted but a
        // 4-character one is rejected whole, not truncated.
        if(getLength() + str.length() <= maxLength)
        {
            super.insertString(offs, str, a);
            return;
        }
        Toolkit.getDefaultToolkit().beep();
    }

    int maxLength;
    final JDialogModifyServerName dialog;
}
