/*
 * Moves keyboard focus to a name radio button on the not-found page and sets the wizard buttons to
 * 11, with default button 2. Every path reaches the same two wizard calls. Only the focus target
 * differs, depending on the selected radio and JPanelAddWizardConfiguringNew.flowFlag.
 */
package com.valtarex.avworks.nmm.aggregator;

class JPanelAddWizardApplianceNotFound$InitialFocusRunnable
    implements Runnable
{

    @Override
    public void run()
    {
        boolean flag = JPanelAddWizardConfiguringNew.flowFlag;
        boolean selected = panel.radioDefault.isSelected();
        // When flowFlag is set, the later radioCustomName check uses radioDefault's selection
        // state instead of radioCustomName's.
        if(!flag)
        {
            if(selected)
            {
                panel.radioDefault.requestFocusInWindow();
                JPanelAddWizardApplianceNotFound.getWizard(panel).setWizardButtons(11);
                JPanelAddWizardApplianceNotFound.getWizard(panel).setDefaultButton(2);
                // The early return skips the second focus request; the button setup is repeated so
                // this branch ends in the same state.
                return;
            }
            selected = panel.radioCustomName.isSelected();
        }
        if(selected)
        {
            panel.radioCustomName.requestFocusInWindow();
        }
        JPanelAddWizardApplianceNotFound.getWizard(panel).setWizardButtons(11);
        JPanelAddWizardApplianceNotFound.getWizard(panel).setDefaultButton(2);
    }

    final JPanelAddWizardApplianceNotFound panel;

    JPanelAddWizardApplianceNotFound$InitialFocusRunnable(JPanelAddWizardApplianceNotFound panel)
    {
        this.panel = panel;
    }
}
