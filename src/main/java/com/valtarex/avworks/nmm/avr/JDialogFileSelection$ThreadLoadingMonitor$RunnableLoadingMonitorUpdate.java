package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.gui.dialogs.Message;

/**
 * Shows on the event thread the status the loading monitor read (2 busy, 3 file loaded,
 * 4 failed), then wakes the monitor. The wait dialog closes once loading has ended; a failure
 * stops the monitor and reports the appliance's reason.
 */
class JDialogFileSelection$ThreadLoadingMonitor$RunnableLoadingMonitorUpdate implements Runnable
{
    final JDialogFileSelection$ThreadLoadingMonitor monitor;

    JDialogFileSelection$ThreadLoadingMonitor$RunnableLoadingMonitorUpdate(JDialogFileSelection$ThreadLoadingMonitor monitor)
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

            if (monitor.status == 3 || monitor.status == 4)
            {
                dialog.messageParent.reEnableParent();
                dialog.messageParent.setVisible(false);
            }

            if (monitor.status == 4)
            {
                monitor.cancelled = true;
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
