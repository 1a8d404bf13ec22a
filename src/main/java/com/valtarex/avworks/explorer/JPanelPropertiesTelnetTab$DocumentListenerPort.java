/*
 * Marks the Telnet page dirty and enables Apply when text is inserted into or removed from the
 * inherited port field.
 */
package com.valtarex.avworks.explorer;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class JPanelPropertiesTelnetTab$DocumentListenerPort
    implements DocumentListener
{

    public void insertUpdate(DocumentEvent e)
    {
        boolean dirty = JPanelPropertiesTelnetTab.isDirty( telnetTab );
      
        // Acts only with AbstractTableModelUnitList.modeFlag at 0 and a clean page, so Apply is
        // enabled once per edit cycle until a save clears the flag.
        if (AbstractTableModelUnitList.modeFlag == 0 && !dirty) 
        {
        	telnetTab.propertiesPage.setApplyButtonEnabled(true);
        	JPanelPropertiesTelnetTab.setDirty( telnetTab, true );
        }
    }

    public void removeUpdate(DocumentEvent e)
    {
        boolean dirty = JPanelPropertiesTelnetTab.isDirty( telnetTab );
      
        if (AbstractTableModelUnitList.modeFlag == 0 && !dirty) 
        {
        	telnetTab.propertiesPage.setApplyButtonEnabled(true);
        	JPanelPropertiesTelnetTab.setDirty( telnetTab, true );
        }
    }

    /**
     * Attribute changes are not edits of the port text and are ignored.
     */
    public void changedUpdate(DocumentEvent e)
    {
    }

    final JPanelPropertiesTelnetTab telnetTab;

    JPanelPropertiesTelnetTab$DocumentListenerPort(JPanelPropertiesTelnetTab telnetTab)
    {
        this.telnetTab = telnetTab;
    }
}
