package com.valtarex.avworks.nmm.aggregator;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JPanelAddWizardApplianceNotFound$CustomNameItemListener
    implements ItemListener
{

    public void itemStateChanged(ItemEvent event)
    {
        // the name field is only editable when a custom name is chosen
        JPanelAddWizardApplianceNotFound.callEnableDisable(panel, event.getStateChange() == ItemEvent.SELECTED);
    }

    final JPanelAddWizardApplianceNotFound panel;

    JPanelAddWizardApplianceNotFound$CustomNameItemListener(JPanelAddWizardApplianceNotFound panel)
    {
        this.panel = panel;
    }
}
