/*
 * Forwards every change event from the VNC widget to jptwVNCInfo_stateChanged on the owning tab,
 * which in turn calls changed().
 */
package com.valtarex.avworks.explorer;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class JPanelPropertiesVNCTab$ChangeListenerVNCInfo
    implements ChangeListener
{

    public void stateChanged(ChangeEvent e)
    {
        vncTab.jptwVNCInfo_stateChanged(e);
    }

    final JPanelPropertiesVNCTab vncTab;

    JPanelPropertiesVNCTab$ChangeListenerVNCInfo(JPanelPropertiesVNCTab vncTab)
    {
        this.vncTab = vncTab;
    }
}
