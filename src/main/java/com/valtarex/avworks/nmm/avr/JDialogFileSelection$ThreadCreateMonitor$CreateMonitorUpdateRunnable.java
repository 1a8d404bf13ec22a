package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.gui.dialogs.Message;

/**
 * Shows on the event thread the status the create monitor read (2 busy, 3 file created,
 * 4 failed), then wakes the monitor. When the file is created its retrieval starts; a failure
 * stops the monitor and reports the appliance's reason.
 */
class JDialogFileSelection$ThreadCreateMonitor$CreateMonitorUpdateRunnable implements Runnable
{
    final JDialogFileSelection$ThreadCreateMonitor monitor;

    JDialogFileSelection$ThreadCreateMonitor$CreateMonitorUpdateRunnable(JDialogFileSelection$ThreadCreateMonitor monitor)
    {
        this.monitor = monitor;
    }

    public synchronized void run()
    {
        try
        {
            JDialogFileSelection dialog = monitor.dialog;

            if (monitor.status != monitor.lastStatus)
            {
                dialog.messageParent.setMessage(dialog.getStatusText(monitor.status));
            }

            if (monitor.status == 3)
            {
                monitor.cancelled = true;
                new JDialogFileSelection$ThreadRetrieveFile(dialog).start();
            }
            else if (monitor.status == 4)
            {
                monitor.cancelled = true;
                dialog.messageParent.reEnableParent();
                dialog.messageParent.setVisible(false);
                Message.show(dialog, dialog.getStatusText(4) + " " + monitor.reason);
            }

            monitor.lastStatus = monitor.status;
        }
        finally
        {
            notify();
        }
    }
}
