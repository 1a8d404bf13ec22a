/*
 * Thread that builds the appliance firmware upgrade dialog and stores it in the controller's
 * upgradeFirmwareDialog field while the controller is marked busy. Any exception is shown over the
 * main frame, and the busy mark is cleared on both paths.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.gui.dialogs.Message;

class AmpControllerAvr$ThreadOpenUpgradeFirmwareDialog extends Thread
{
    final AmpControllerAvr controller;

    AmpControllerAvr$ThreadOpenUpgradeFirmwareDialog(AmpControllerAvr controller)
    {
        super();
        this.controller = controller;
    }

    @Override
    public void run()
    {
        try
        {
            controller.setBusy(true);
            controller.upgradeFirmwareDialog = new JDialogUpgradeApplianceFirmware(controller);
            controller.setBusy(false);
        }
        catch (Exception exception)
        {
            Message.show(controller.getMainFrame(), exception.getMessage());
            controller.setBusy(false);
        }
    }
}
