package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.InterfaceValueObject;

import javax.swing.SwingUtilities;

/**
 * Upgrade worker of the RIP versions page: starts the firmware upgrade of the RIP (writes the
 * upgrade value to its upgrade control), then shows that the upgrade is in progress (UpgradeStartedRunnable).
 */
class JPanelSettingsVersionsRips$ThreadStartRipUpgrade extends Thread
{
    final JPanelSettingsVersionsRips panel;
    final JPanelSettingsVersionsRips$Rip rip;

    JPanelSettingsVersionsRips$ThreadStartRipUpgrade(JPanelSettingsVersionsRips panel, JPanelSettingsVersionsRips$Rip rip)
    {
        super(panel.getPanelTitle());
        this.panel = panel;
        this.rip = rip;
    }

    public void run()
    {
        try
        {
            InterfaceValueObject control = rip.getUpgradeControl();
            control.setValue(JPanelSettingsVersionsRips.upgradeValue);
            AvrSnmpHelper.setValues(panel.getController().getAsmpConnection(), new InterfaceValueObject[] { control });
            SwingUtilities.invokeLater(new JPanelSettingsVersionsRips$ThreadStartRipUpgrade$UpgradeStartedRunnable(this, rip));
        }
        catch (Exception e)
        {
            panel.setBusy(false);
            panel.enableControls(false, false);
            panel.getController().showException(panel, panel.getTraceContext(), e.getMessage(), e);
        }
    }
}
