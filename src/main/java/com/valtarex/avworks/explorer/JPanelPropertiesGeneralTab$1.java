package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelPropertiesGeneralTab$1
    implements ActionListener
{

    public void actionPerformed(ActionEvent actionevent)
    {
        generalTab.jComboBoxIcon_actionPerformed(actionevent);
    }

    final JPanelPropertiesGeneralTab generalTab;

    JPanelPropertiesGeneralTab$1(JPanelPropertiesGeneralTab jpanelpropertiesgeneraltab)
    {
        generalTab = jpanelpropertiesgeneraltab;
    }
}
