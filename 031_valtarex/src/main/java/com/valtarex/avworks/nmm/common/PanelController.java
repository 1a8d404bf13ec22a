package com.valtarex.avworks.nmm.common;

import com.valtarex.lib.debug.Trace;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

/**
 * PanelController which handles the most common mappings of logic to components.
 */
public abstract class PanelController
{
    /**
     * Parent controller. Used when panel controllers become nested.
     */
    protected PanelController parentController;

    /**
     * The AmpPanel controller for this controller.
     */
    protected InterfaceAmpPanelController ampPanelController;

    /**
     * Guard variable indicating if the panel is going through an update.
     */
    protected boolean inUpdate = false;

    /**
     * A runnable to be used for updates.
     */
    private PanelController$UpdateViewsRunnable updateViewsRunnable = new PanelController$UpdateViewsRunnable( this );

    /**
     * Fields attached to components.
     */
    protected HashMap fieldMappings = new HashMap();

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
                        key = 58;
                        break;
                    case 1:
                        key = 25;
                        break;
                    case 2:
                        key = 59;
                        break;
                    case 3:
                        key = 37;
                        break;
                    default:
                        key = 124;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            encoded[entry] = new String(chars).intern();
        }
        strings = encoded;
    }

    /**
     * Construct a PanelController.
     * @param ampPanelController AmpPanelController that activated this panel.
     * @param parentController this controller's parent controller
     */
    public PanelController(InterfaceAmpPanelController ampPanelController,
            PanelController parentController)
    {
        super();
        this.ampPanelController = ampPanelController;
        this.parentController = parentController;
    }
    
    /**
     * Get the AmpPanelController that launched this panel.
     * @return the AmpPanelController.
     */
    public InterfaceAmpPanelController getAmpPanelController()
    {
        return ampPanelController;
    }

    /**
     * Get the appliance used to back this panel. 
     * @return the appliance.
     */
    public Appliance getAppliance()
    {
        return getAmpPanelController().getAmpController().getAppliance();
    }

    /**
     * Get the AmpController.
     * @return the AmpController for this panel.
     */
    public AmpController getAmpController()
    {
        return getAmpPanelController().getAmpController();
    }


    /**
     * Add a field mapping to a component.
     * 
     * @param field   identifying field
     * @param comp    component mapped to field
     */
    public void addFieldMapping(Object field, Component comp)
    {
        fieldMappings.put( field, comp );
    }
    
    /**
     * Get a component for a field.
     * @param field field object to get component for.
     * @return associated component with field, else null.
     */
    public Component getComponentForField(Object field)
    {
        return (Component) fieldMappings.get(field);
    }

    /**
     * Add a document listener to the a component.
     * @param comp   the component
     * @param field  field to change on ampValue
     */
    public void addDocumentListener(JTextField comp, String field)
    {
        comp.getDocument().addDocumentListener( new PanelController$NmmDocumentListener( this, field ) );
    }

    /**
     * Add a document listener with an associated Appliance Field.
     * @param doc   document
     * @param field field to associate document and listener to
     */
    public void addDocumentListener(Document doc, String field)
    {
        doc.addDocumentListener( new PanelController$NmmDocumentListener( this, field ) );
    }
    
    /**
     * Update the views based on the AmpValues. This method can be called from any thread. It will
     * make the call and queue the callback if necessary.
     */
    public void updateViews()
    {
        if ( inUpdate )
        {
            // no recursive updates.
            return;
        }

        setInUpdate( true );

        if ( SwingUtilities.isEventDispatchThread() )
        {
            updateViewsRunnable.run();
            return;
        }
        
        SwingUtilities.invokeLater( updateViewsRunnable );
    }

    /**
     * Update the panel for real.
     * @throws Exception if the update failed.
     */
    protected abstract void updateViewsImpl() throws Exception;

    /**
     * Update update state
     * @param inUpdate update state to set to
     */
    protected void setInUpdate( boolean inUpdate )
    {
        Trace.logInfo( strings[1], strings[0] + inUpdate );
        this.inUpdate = inUpdate;
    }

    /**
     * Get the update state.
     * @return true if in update, else false
     */
    public boolean getInUpdated()
    {
            return inUpdate;
    }
    
    /**
     * Set the focus on a field.
     * @param field to put on focus
     */
    public void setFocusOnField(Object field)
    {
        if (field != null)
        {
            Component comp = getComponentForField( field );
            if ( comp != null )
            {
                comp.requestFocusInWindow();
            }
        }
    }

}
