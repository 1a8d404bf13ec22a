package com.valtarex.avworks.nmm.common;

import com.valtarex.lib.debug.Trace;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Class used to set values in the appliance.
 */
class PanelController$NmmDocumentListener implements DocumentListener
{
    /**
     * Appliance field to set value to
     */
    String fieldName;

    final PanelController controller;

    /**
     * Encoded string table.
     */
    private static final String[] strings;

    static
    {
        // decode the string table
        String[] encoded = { "", "", "", "" };
        for (int entry = 0; entry < encoded.length; entry++)
        {
            char[] chars = encoded[entry].toCharArray();
            for (int index = 0; index < chars.length; index++)
            {
                int key;
                switch (index % 5)
                {
                    case 0:
                        key = 102;
                        break;
                    case 1:
                        key = 32;
                        break;
                    case 2:
                        key = 53;
                        break;
                    case 3:
                        key = 27;
                        break;
                    default:
                        key = 112;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            encoded[entry] = new String(chars).intern();
        }
        strings = encoded;
    }

    /**
     * Construct the DocumentListener.
     * @param fieldName the name of the field
     */
    PanelController$NmmDocumentListener(PanelController controller, String fieldName)
    {
        super();
        this.controller = controller;
        this.fieldName = fieldName;
    }

    /**
     * Set the value.
     * @param e the Documentevent
     */
    void setValue(DocumentEvent e)
    {
        //avoid updating appliance if populating views
        if ( controller.inUpdate )
        {
            Trace.logInfo( strings[1], strings[3] );
        }
        if ( controller.inUpdate )
        {
            return;
        }

        // panel state 101 is left untouched
        if (controller.getAmpPanelController().getPanelState() == 101)
        {
            return;
        }
        try
        {
            Appliance appliance = controller.getAmpPanelController().getAmpController().getAppliance();
            Document doc = e.getDocument();
            String value = doc.getText(0, doc.getLength());

            controller.setInUpdate( true );

            controller.getAmpPanelController().setIsModified( appliance.setAmpValue(fieldName, value) );
        }
        catch (BadLocationException ex)
        {
             Trace.logError(strings[2], strings[0] + fieldName);
        }
        finally
        {
             controller.setInUpdate( false );
        }
    }

    /**
     * If an attribute changed set it in the appliance.
     * @param e the DocumentEvent
     */
    @Override
    public void changedUpdate(DocumentEvent e)
    {
        setValue( e );
    }

    /**
     * If text was inserted update it with the appliance.
     * @param e the DocumentEvent
     */
    @Override
    public void insertUpdate(DocumentEvent e)
    {
        setValue( e );
    }

    /**
     * If text was removed update it with the appliance.
     * @param e the DocumentEvent
     */
    @Override
    public void removeUpdate(DocumentEvent e)
    {
        setValue( e );
    }

}
