package com.valtarex.avworks.nmm.common;

import com.valtarex.lib.debug.Trace;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Class used to set text to a text field safely.
 */
class SafeTextFieldUpdate
{

    /**
     * Encoded string table.
     */
    private static final String[] strings;

    static
    {
        // decode the string table
        String[] encoded = { "", "" };
        for (int entry = 0; entry < encoded.length; entry++)
        {
            char[] chars = encoded[entry].toCharArray();
            for (int index = 0; index < chars.length; index++)
            {
                int key;
                switch (index % 5)
                {
                    case 0:
                        key = 18;
                        break;
                    case 1:
                        key = 102;
                        break;
                    case 2:
                        key = 21;
                        break;
                    case 3:
                        key = 9;
                        break;
                    default:
                        key = 23;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            encoded[entry] = new String(chars).intern();
        }
        strings = encoded;
    }

    /**
     * Attempt to set text safely on a text field.
     * @param field textfield to set
     * @param text  text to set to the field
     */
    public static void setTextField(JTextField field, String text)
    {
        if ( SwingUtilities.isEventDispatchThread() )
        {
            field.setText( text );
        }
        else
        {
            final JTextField finalField = field;
            final String finalText = text;
            Runnable runnable = new SafeTextFieldUpdate$SetTextRunnable(finalField,finalText);    

            // Update the UI.        
            try {    
                SwingUtilities.invokeAndWait(runnable);       
            } catch (Exception e) {
                Trace.logError(strings[1], strings[0], e);
            } 
        }        
   }

}
