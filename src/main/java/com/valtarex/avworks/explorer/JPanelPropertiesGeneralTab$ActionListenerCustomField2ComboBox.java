/*
 * Forwards each action event of the second custom-field combo box to the tab's
 * jComboBoxCustomField2_actionPerformed, which calls changed() to enable Apply and mark the page
 * dirty.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelPropertiesGeneralTab$ActionListenerCustomField2ComboBox
    implements ActionListener
{

    public void actionPerformed(ActionEvent e)
    {
        generalTab.jComboBoxCustomField2_actionPerformed(e);
    }

    final JPanelPropertiesGeneralTab generalTab;

    JPanelPropertiesGeneralTab$ActionListenerCustomField2ComboBox(JPanelPropertiesGeneralTab generalTab)
    {
        this.generalTab = generalTab;
    }
}
