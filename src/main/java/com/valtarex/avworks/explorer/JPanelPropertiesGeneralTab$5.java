package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelPropertiesGeneralTab$5
    implements ActionListener
{

    public void actionPerformed(ActionEvent actionevent)
    {
        generalTab.jComboBoxCustomField3_actionPerformed(actionevent);
    }

    final JPanelPropertiesGeneralTab generalTab;

    JPanelPropertiesGeneralTab$5(JPanelPropertiesGeneralTab jpanelpropertiesgeneraltab)
    {
        generalTab = jpanelpropertiesgeneraltab;
    }
}
