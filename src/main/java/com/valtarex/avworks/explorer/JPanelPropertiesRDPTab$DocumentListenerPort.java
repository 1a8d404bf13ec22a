/*
 * Marks the RDP page dirty and enables Apply on the first insert or removal in the inherited port
 * field.
 */
package com.valtarex.avworks.explorer;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class JPanelPropertiesRDPTab$DocumentListenerPort
    implements DocumentListener
{

    public void insertUpdate(DocumentEvent e)
    {
        boolean dirty = JPanelPropertiesRDPTab.isDirty( rdpTab );
      
        // Runs only while AbstractTableModelUnitList.modeFlag is 0 and the page is clean; once
        // dirty, further typing does nothing until a save resets the flag.
        if (AbstractTableModelUnitList.modeFlag == 0 && !dirty) 
        {
        	rdpTab.propertiesPage.setApplyButtonEnabled(true);
        	JPanelPropertiesRDPTab.setDirty( rdpTab, true );
        }
    }

    public void removeUpdate(DocumentEvent e)
    {
        boolean dirty = JPanelPropertiesRDPTab.isDirty( rdpTab );
      
        if (AbstractTableModelUnitList.modeFlag == 0 && !dirty) 
        {
        	rdpTab.propertiesPage.setApplyButtonEnabled(true);
        	JPanelPropertiesRDPTab.setDirty( rdpTab, true );
        }
    }

    /**
     * Attribute changes hold no text edit and are ignored.
     */
    public void changedUpdate(DocumentEvent e)
    {
    }

    final JPanelPropertiesRDPTab rdpTab;

    JPanelPropertiesRDPTab$DocumentListenerPort(JPanelPropertiesRDPTab rdpTab)
    {
        this.rdpTab = rdpTab;
    }
}
