package com.valtarex.avworks.explorer;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

/**
* DefaultStyledDocument override to impose a maximum length on the search text field.
*/
class JFrameExplorer$DefaultStyledDocumentSearchTextField extends DefaultStyledDocument {
   


    /**
     * Constructor
     * @param explorer The explorer that owns the document.
     * @param maxLength The maximum length imposed on the text.
     */
	public JFrameExplorer$DefaultStyledDocumentSearchTextField( final JFrameExplorer explorer, int maxLength) {
		super();
		this.explorer=explorer;
		this.maxLength = maxLength;		
	}

	public void insertString(final int offset, final String str, final AttributeSet attr) throws BadLocationException{
		if (getLength() + str.length() <= maxLength) {
			super.insertString(offset, str, attr);
		}
		else{
			Toolkit.getDefaultToolkit().beep();
		}
		
	}

	/**
	 * The maximum textField length.
	 */
	private int maxLength;

	final JFrameExplorer explorer;
}
