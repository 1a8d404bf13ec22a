/*
 * Limits a styled text document to maxLength characters, rejecting an over-long insertion whole
 * with a beep instead of truncating it.
 */
package com.valtarex.avworks.explorer;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

public class JDialogModifyCustomField$DefaultStyledDocumentModifyCustomLabel extends DefaultStyledDocument
{
  int maxLength;

  public JDialogModifyCustomField$DefaultStyledDocumentModifyCustomLabel(JDialogModifyCustomField owner, int maxLength)
  {
    this.maxLength = maxLength;
  }

  public void insertString(int offset, String str, AttributeSet attrSet) throws BadLocationException {
    // Holding 30 characters with maxLength 32, a 3-character paste gives 33 and inserts nothing.
    if (getLength() + str.length() > this.maxLength)
      Toolkit.getDefaultToolkit().beep();
    else
      super.insertString(offset, str, attrSet);
  }
}
