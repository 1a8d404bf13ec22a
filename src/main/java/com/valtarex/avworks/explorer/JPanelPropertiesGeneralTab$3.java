package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelPropertiesGeneralTab$3
    implements ActionListener
{

    public void actionPerformed(ActionEvent e)
    {
        generalTab.jComboBoxCustomField1_actionPerformed(e);
    }

    final JPanelPropertiesGeneralTab generalTab;

    JPanelPropertiesGeneralTab$3(JPanelPropertiesGeneralTab generalTab)
    {
        this.generalTab = generalTab;
    }
}
