package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelPropertiesGeneralTab$2
    implements ActionListener
{

    public void actionPerformed(ActionEvent actionevent)
    {
        generalTab.jComboBoxType_actionPerformed(actionevent);
    }

    final JPanelPropertiesGeneralTab generalTab;

    JPanelPropertiesGeneralTab$2(JPanelPropertiesGeneralTab jpanelpropertiesgeneraltab)
    {
        generalTab = jpanelpropertiesgeneraltab;
    }
}
