/*
 * Forwards the type combo box's action events to the tab's jComboBoxType_actionPerformed, which
 * only calls changed() to enable Apply and mark the page dirty.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelPropertiesGeneralTab$ActionListenerTypeComboBox
    implements ActionListener
{

    public void actionPerformed(ActionEvent e)
    {
        generalTab.jComboBoxType_actionPerformed(e);
    }

    final JPanelPropertiesGeneralTab generalTab;

    JPanelPropertiesGeneralTab$ActionListenerTypeComboBox(JPanelPropertiesGeneralTab generalTab)
    {
        this.generalTab = generalTab;
    }
}
