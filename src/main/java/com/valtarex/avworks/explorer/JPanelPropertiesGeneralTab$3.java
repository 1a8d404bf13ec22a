package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelPropertiesGeneralTab$3
    implements ActionListener
{

    public void actionPerformed(ActionEvent actionevent)
    {
        generalTab.jComboBoxCustomField1_actionPerformed(actionevent);
    }

    final JPanelPropertiesGeneralTab generalTab;

    JPanelPropertiesGeneralTab$3(JPanelPropertiesGeneralTab jpanelpropertiesgeneraltab)
    {
        generalTab = jpanelpropertiesgeneraltab;
    }
}
