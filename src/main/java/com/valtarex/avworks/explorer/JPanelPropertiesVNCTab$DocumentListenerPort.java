/*
 * Reacts to edits of the port text field. An insert or removal enables the sheet's Apply button
 * and sets the tab's dirty flag, but only while AbstractTableModelUnitList.modeFlag is 0 and the
 * tab is not dirty yet. Because of that, only the first keystroke of a run of edits does any work.
 * Attribute-only changes (changedUpdate) are ignored.
 */
package com.valtarex.avworks.explorer;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class JPanelPropertiesVNCTab$DocumentListenerPort
    implements DocumentListener
{

    public void insertUpdate(DocumentEvent e)
    {
        boolean dirty = JPanelPropertiesVNCTab.isDirty( vncTab );
        if (AbstractTableModelUnitList.modeFlag == 0 && !dirty) 
        {
        	vncTab.propertiesPage.setApplyButtonEnabled(true);
        	JPanelPropertiesVNCTab.setDirty( vncTab, true );
        }
    }

    public void removeUpdate(DocumentEvent e)
    {
        boolean dirty = JPanelPropertiesVNCTab.isDirty( vncTab );
        if (AbstractTableModelUnitList.modeFlag == 0 && !dirty) 
        {
        	vncTab.propertiesPage.setApplyButtonEnabled(true);
        	JPanelPropertiesVNCTab.setDirty( vncTab, true );
        }
    }

    public void changedUpdate(DocumentEvent e)
    {
    }

    final JPanelPropertiesVNCTab vncTab;

    JPanelPropertiesVNCTab$DocumentListenerPort(JPanelPropertiesVNCTab vncTab)
    {
        this.vncTab = vncTab;
    }
}
