/*
 * Marks the Information tab dirty and enables Apply when text is inserted into or removed from any
 * of its description, contact, phone or comment documents.
 */
package com.valtarex.avworks.explorer;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class JPanelPropertiesInformationTab$DocumentListenerFields
    implements DocumentListener
{

    public void insertUpdate(DocumentEvent e)
    {
        boolean dirty = JPanelPropertiesInformationTab.isDirty( informationTab );
        // Nothing happens unless AbstractTableModelUnitList.modeFlag is 0 and the page is not yet
        // dirty, so only the first edit after a save touches the Apply button.
        if (AbstractTableModelUnitList.modeFlag == 0 && !dirty) 
        {
        	informationTab.propertiesPage.setApplyButtonEnabled(true);
        	JPanelPropertiesInformationTab.setDirty( informationTab, true );
        }
    }

    public void removeUpdate(DocumentEvent e)
    {
        boolean dirty = JPanelPropertiesInformationTab.isDirty( informationTab );
        if (AbstractTableModelUnitList.modeFlag == 0 && !dirty) 
        {
        	informationTab.propertiesPage.setApplyButtonEnabled(true);
        	JPanelPropertiesInformationTab.setDirty( informationTab, true );
        }
    }

    /**
     * Attribute-only changes are not edits of the text and leave the page clean.
     */
    public void changedUpdate(DocumentEvent e)
    {
    }

    final JPanelPropertiesInformationTab informationTab;

    JPanelPropertiesInformationTab$DocumentListenerFields(JPanelPropertiesInformationTab informationTab)
    {
        this.informationTab = informationTab;
    }
}
