/*
 * Marks the General tab dirty and enables its Apply button as soon as text is typed into or
 * deleted from one of the three custom-field editors.
 */
package com.valtarex.avworks.explorer;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class JPanelPropertiesGeneralTab$DocumentListenerFields
    implements DocumentListener
{

    public void insertUpdate(DocumentEvent e)
    {
        boolean dirty = JPanelPropertiesGeneralTab.isDirty( generalTab );
      
        // Acts only while AbstractTableModelUnitList.modeFlag is 0 and the page is still clean, so
        // Apply is enabled once; later keystrokes change nothing until a save clears the flag.
        if (AbstractTableModelUnitList.modeFlag == 0 && !dirty) 
        {
        	generalTab.propertiesPage.setApplyButtonEnabled(true);
        	JPanelPropertiesGeneralTab.setDirty( generalTab, true );
        }
    }

    public void removeUpdate(DocumentEvent e)
    {
        boolean dirty = JPanelPropertiesGeneralTab.isDirty( generalTab );
      
        if (AbstractTableModelUnitList.modeFlag == 0 && !dirty) 
        {
        	generalTab.propertiesPage.setApplyButtonEnabled(true);
        	JPanelPropertiesGeneralTab.setDirty( generalTab, true );
        }
    }

    /**
     * Attribute changes carry no text edit, so they leave the page clean.
     */
    public void changedUpdate(DocumentEvent e)
    {
    }

    final JPanelPropertiesGeneralTab generalTab;

    JPanelPropertiesGeneralTab$DocumentListenerFields(JPanelPropertiesGeneralTab generalTab)
    {
        this.generalTab = generalTab;
    }
}
