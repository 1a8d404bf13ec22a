package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.dialogs.Message;

import java.text.MessageFormat;

import javax.swing.JOptionPane;

/**
 * Shows on the event thread the upgrade status the monitor read, then wakes the monitor.
 * Upgraded (3): asks whether to reboot the appliance now (the monitor reboots it when it
 * stops); failed (4): reports the reason and lets the user try again. Both stop the monitor.
 */
class JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor$UpgradeStatusMonitorRunnable implements Runnable
{
    final JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor monitor;

    JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor$UpgradeStatusMonitorRunnable(
            JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor monitor)
    {
        this.monitor = monitor;
    }

    public synchronized void run()
    {
        try
        {
            JDialogUpgradeApplianceFirmware dialog = monitor.dialog;

            if (monitor.upgradeStatus != monitor.lastStatus)
            {
                dialog.setTitle(JDialogUpgradeApplianceFirmware.resources.getString(
                    "JDialogUpgradeApplianceFirmware_Status" + monitor.upgradeStatus));
            }

            if (monitor.upgradeStatus == 3)
            {
                monitor.stopped = true;
                String text = MessageFormat.format(JDialogUpgradeApplianceFirmware.resources.getString(
                    "JDialogUpgradeApplianceFirmware_Reboot"), JDialogUpgradeApplianceFirmware.dialogArgs);
                monitor.rebootRequested = JOptionPaneFixedSize.showConfirmDialog(dialog, text, dialog.getTitle(), JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;

                if (!monitor.rebootRequested)
                {
                    dialog.closeDialog();
                }
            }
            else if (monitor.upgradeStatus == 4)
            {
                monitor.stopped = true;
                Message.show(dialog, monitor.upgradeReason);
                dialog.enableDialog(true);
            }

            monitor.lastStatus = monitor.upgradeStatus;
        }
        finally
        {
            notify();
        }
    }
}
