/*
 * Forwards the icon combo box's action events to the tab's jComboBoxIcon_actionPerformed, which
 * only calls changed() to enable Apply and mark the page dirty.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelPropertiesGeneralTab$ActionListenerIconComboBox
    implements ActionListener
{

    public void actionPerformed(ActionEvent e)
    {
        generalTab.jComboBoxIcon_actionPerformed(e);
    }

    final JPanelPropertiesGeneralTab generalTab;

    JPanelPropertiesGeneralTab$ActionListenerIconComboBox(JPanelPropertiesGeneralTab generalTab)
    {
        this.generalTab = generalTab;
    }
}
