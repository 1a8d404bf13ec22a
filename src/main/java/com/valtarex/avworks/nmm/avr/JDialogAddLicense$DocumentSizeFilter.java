package com.valtarex.avworks.nmm.avr;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * DocumentFilter is used to restrict the amount of characters entered into each
 * text field and also restricts the characters to letters and digits.
 */
class JDialogAddLicense$DocumentSizeFilter extends DocumentFilter
{
    int maxLength;
final JDialogAddLicense dialog;
    /**
     * Constructor
     * @param maxLength the maximum number of chars allowed on the field.
     */
    public JDialogAddLicense$DocumentSizeFilter(JDialogAddLicense dialog, final int maxLength)
    {
    	this.dialog=dialog;
        this.maxLength = maxLength;
    }

    public void insertString(final FilterBypass fb, final int offset,
            final String text, final AttributeSet attr) throws BadLocationException
    {
        super.insertString(fb, offset, filter(fb, text, 0), attr);
    }

    public void replace(final FilterBypass fb, final int offset,
            final int length, final String text, final AttributeSet attrs)
            throws BadLocationException
    {
        super.replace(fb, offset, length, filter(fb, text, length), attrs);
    }

    /** Strip invalid chars and restrict the string parameter to the max length.
     * @param fb FilterBypass
     * @param str the string
     * @param len the length
     * @return String
     */
    private String filter(final FilterBypass fb, final String str, final int len)
    {
        // Copy the string but strip the invalid chars. 
        final int   strLen = str.length();
        final StringBuffer buffer = new StringBuffer(strLen);

        for (int i = 0; i < strLen; i++)
        {
            final char ch = str.charAt(i);
            if (Character.isLetterOrDigit(ch))
            {
                buffer.append(ch);
            }
        }

        // convert to uppercase
        String result = buffer.toString().toUpperCase();

        // Truncate the result to the max limit for the field.
        final int max = maxLength - fb.getDocument().getLength() + len;
        if (result.length() > max)
        {
            result = result.substring(0, max);
        }

        return result;
    }
}
