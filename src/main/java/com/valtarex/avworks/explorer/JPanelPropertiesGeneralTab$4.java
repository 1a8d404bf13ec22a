package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelPropertiesGeneralTab$4
    implements ActionListener
{

    public void actionPerformed(ActionEvent e)
    {
        generalTab.jComboBoxCustomField2_actionPerformed(e);
    }

    final JPanelPropertiesGeneralTab generalTab;

    JPanelPropertiesGeneralTab$4(JPanelPropertiesGeneralTab generalTab)
    {
        this.generalTab = generalTab;
    }
}
