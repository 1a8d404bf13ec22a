/*
 * Worker thread started by m_jbUpgradeButton_actionPerformed with the trimmed field values. It
 * does all network calls off the event thread and reports back only through invokeLater. On
 * success it queues the hide runnable and then starts the monitor. On an exception it queues one
 * failure runnable, chosen by the first matching catch, so the catch order matters: specific types
 * come before Exception.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.ExceptionSnmpRequestFailed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.SwingUtilities;

/**
 * Upgrade worker: hands the TFTP server and file to the appliance, or sends the local file
 * over ASMP, starts the upgrade and then the status monitor. Failures come back to the dialog
 * through SnmpFailureRunnable, AsmpFailureRunnable, IoFailureRunnable (file) and FailureRunnable
 * (other); HideWaitDialogRunnable closes the wait
 * dialog on success.
 */
class JDialogUpgradeApplianceFirmware$ThreadStartUpgrade extends Thread
{
    final JDialogUpgradeApplianceFirmware dialog;
    /**
     * True when the TFTP radio was selected; then server and serverFile are used and localFile is
     * ignored, otherwise the reverse.
     */
    final boolean tftp;
    final String server;
    final String serverFile;
    final String localFile;

    JDialogUpgradeApplianceFirmware$ThreadStartUpgrade(JDialogUpgradeApplianceFirmware dialog, boolean tftp, String server,
            String serverFile, String localFile)
    {
        super(dialog.getTitle());
        this.dialog = dialog;
        this.tftp = tftp;
        this.server = server;
        this.serverFile = serverFile;
        this.localFile = localFile;
    }

    public void run()
    {
        String firmware = JDialogUpgradeApplianceFirmware.FIRMWARE;

        try
        {
            if (tftp)
            {
                // The object names and values are paired by position in the two arrays, so both
                // must keep the same length and order.
                AvrSnmpHelper.set(dialog.ampController.getAsmpConnection(),
                    new Object[] { firmware + "dsFirmwareTftpServer.0", firmware + "dsFirmwareFileName.0",
                        firmware + "dsFirmwareUpgradeControl.0" },
                    new Object[] { server, serverFile, new Integer(2) });
            }
            else
            {
                File file = new File(localFile);
                // Opening can throw FileNotFoundException, an IOException, which leads to the
                // IoFailureRunnable branch before anything is sent.
                InputStream in = new FileInputStream(file);

                try
                {
                    AvrSnmpHelper.sendFile(dialog.ampController.getAsmpConnection().getAsmpSession(), in,
                        file.length(), file.getName());
                }
                finally
                {
                    // Closed in finally so the stream is released even when sendFile throws. The
                    // name and control value below are set only after the whole file was sent.
                    in.close();
                }

                // Only the file's base name is set, the same name given to sendFile, not the local
                // path.
                AvrSnmpHelper.set(dialog.ampController.getAsmpConnection(),
                    new Object[] { firmware + "dsFirmwareFileName.0", firmware + "dsFirmwareUpgradeControl.0" },
                    new Object[] { file.getName(), new Integer(3) });
            }

            SwingUtilities.invokeLater(new JDialogUpgradeApplianceFirmware$ThreadStartUpgrade$HideWaitDialogRunnable(this));
            // Called on this worker thread right after the hide runnable is queued, so monitoring
            // may begin before the event thread has hidden the wait dialog.
            dialog.startMonitor();
        }
        catch (ExceptionSnmpRequestFailed e)
        {
            SwingUtilities.invokeLater(new JDialogUpgradeApplianceFirmware$ThreadStartUpgrade$SnmpFailureRunnable(this, e.getMessage()));
        }
        catch (ExceptionAsmpRequestFailed e)
        {
            SwingUtilities.invokeLater(new JDialogUpgradeApplianceFirmware$ThreadStartUpgrade$AsmpFailureRunnable(this, e.getMessage()));
        }
        catch (IOException e)
        {
            SwingUtilities.invokeLater(new JDialogUpgradeApplianceFirmware$ThreadStartUpgrade$IoFailureRunnable(this, e.getMessage()));
        }
        catch (Exception e)
        {
            // Catches whatever the earlier clauses did not, including runtime exceptions from the
            // helper calls.
            SwingUtilities.invokeLater(new JDialogUpgradeApplianceFirmware$ThreadStartUpgrade$FailureRunnable(this, e.getMessage()));
        }
    }
}
