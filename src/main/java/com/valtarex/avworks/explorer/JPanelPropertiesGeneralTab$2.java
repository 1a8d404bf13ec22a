package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelPropertiesGeneralTab$2
    implements ActionListener
{

    public void actionPerformed(ActionEvent e)
    {
        generalTab.jComboBoxType_actionPerformed(e);
    }

    final JPanelPropertiesGeneralTab generalTab;

    JPanelPropertiesGeneralTab$2(JPanelPropertiesGeneralTab generalTab)
    {
        this.generalTab = generalTab;
    }
}
