package com.valtarex.avworks.explorer;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class JPanelPropertiesNetworkTab$1
    implements DocumentListener
{

    public void insertUpdate(DocumentEvent documentevent)
    {
        boolean dirty = JPanelPropertiesNetworkTab.isDirty( networkTab );
        if (AbstractTableModelUnitList.modeFlag == 0 && !dirty) 
        {
        	networkTab.propertiesPage.setApplyButtonEnabled(true);
        	JPanelPropertiesNetworkTab.setDirty( networkTab, true );
        }
    }

    public void removeUpdate(DocumentEvent documentevent)
    {
        boolean dirty = JPanelPropertiesNetworkTab.isDirty( networkTab );
        if (AbstractTableModelUnitList.modeFlag == 0 && !dirty) 
        {
        	networkTab.propertiesPage.setApplyButtonEnabled(true);
        	JPanelPropertiesNetworkTab.setDirty( networkTab, true );
        }
    }

    public void changedUpdate(DocumentEvent documentevent)
    {
    }

    final JPanelPropertiesNetworkTab networkTab;

    JPanelPropertiesNetworkTab$1(JPanelPropertiesNetworkTab jpanelpropertiesnetworktab)
    {
        networkTab = jpanelpropertiesnetworktab;
    }
}
