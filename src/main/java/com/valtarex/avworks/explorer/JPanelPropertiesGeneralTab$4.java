package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelPropertiesGeneralTab$4
    implements ActionListener
{

    public void actionPerformed(ActionEvent actionevent)
    {
        generalTab.jComboBoxCustomField2_actionPerformed(actionevent);
    }

    final JPanelPropertiesGeneralTab generalTab;

    JPanelPropertiesGeneralTab$4(JPanelPropertiesGeneralTab jpanelpropertiesgeneraltab)
    {
        generalTab = jpanelpropertiesgeneraltab;
    }
}
