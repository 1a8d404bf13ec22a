package com.valtarex.avworks.explorer;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class JPanelPropertiesVNCTab$2
    implements ChangeListener
{

    public void stateChanged(ChangeEvent changeevent)
    {
        vncTab.jptwVNCInfo_stateChanged(changeevent);
    }

    final JPanelPropertiesVNCTab vncTab;

    JPanelPropertiesVNCTab$2(JPanelPropertiesVNCTab jpanelpropertiesvnctab)
    {
        vncTab = jpanelpropertiesvnctab;
    }
}
