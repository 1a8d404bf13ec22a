/*
 * Forwards each action event of the third custom-field combo box to the tab's
 * jComboBoxCustomField3_actionPerformed, which calls changed() to enable Apply and mark the page
 * dirty.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelPropertiesGeneralTab$ActionListenerCustomField3ComboBox
    implements ActionListener
{

    public void actionPerformed(ActionEvent e)
    {
        generalTab.jComboBoxCustomField3_actionPerformed(e);
    }

    final JPanelPropertiesGeneralTab generalTab;

    JPanelPropertiesGeneralTab$ActionListenerCustomField3ComboBox(JPanelPropertiesGeneralTab generalTab)
    {
        this.generalTab = generalTab;
    }
}
