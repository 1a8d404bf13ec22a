/*
 * Forwards each action event of the first custom-field combo box to the tab's
 * jComboBoxCustomField1_actionPerformed, which calls changed() to enable Apply and mark the page
 * dirty.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelPropertiesGeneralTab$ActionListenerCustomField1ComboBox
    implements ActionListener
{

    public void actionPerformed(ActionEvent e)
    {
        generalTab.jComboBoxCustomField1_actionPerformed(e);
    }

    final JPanelPropertiesGeneralTab generalTab;

    JPanelPropertiesGeneralTab$ActionListenerCustomField1ComboBox(JPanelPropertiesGeneralTab generalTab)
    {
        this.generalTab = generalTab;
    }
}
