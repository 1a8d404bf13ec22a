/*
 * Marks the Network tab dirty and enables Apply on the first insert or removal in its address or
 * browser URL field.
 */
package com.valtarex.avworks.explorer;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class JPanelPropertiesNetworkTab$DocumentListenerFields
    implements DocumentListener
{

    public void insertUpdate(DocumentEvent e)
    {
        boolean dirty = JPanelPropertiesNetworkTab.isDirty( networkTab );
        // Skipped when AbstractTableModelUnitList.modeFlag is nonzero or the page is already
        // dirty; the flag is cleared again only by a successful save.
        if (AbstractTableModelUnitList.modeFlag == 0 && !dirty) 
        {
        	networkTab.propertiesPage.setApplyButtonEnabled(true);
        	JPanelPropertiesNetworkTab.setDirty( networkTab, true );
        }
    }

    public void removeUpdate(DocumentEvent e)
    {
        boolean dirty = JPanelPropertiesNetworkTab.isDirty( networkTab );
        if (AbstractTableModelUnitList.modeFlag == 0 && !dirty) 
        {
        	networkTab.propertiesPage.setApplyButtonEnabled(true);
        	JPanelPropertiesNetworkTab.setDirty( networkTab, true );
        }
    }

    /**
     * Attribute changes are not text edits, so they are ignored.
     */
    public void changedUpdate(DocumentEvent e)
    {
    }

    final JPanelPropertiesNetworkTab networkTab;

    JPanelPropertiesNetworkTab$DocumentListenerFields(JPanelPropertiesNetworkTab networkTab)
    {
        this.networkTab = networkTab;
    }
}
