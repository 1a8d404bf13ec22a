/*
 * Polls the dialog's firmware upgrade status about once a second on a background thread, passes
 * each reading to the Swing event thread, and blocks until that step finishes. The thread reads
 * the stopped and rebootRequested flags, which other code may set. Stopped ends polling.
 * RebootRequested makes the thread ask the dialog to reboot the appliance after polling ends, even
 * after an error. Failures close the dialog, and a failed reboot also closes the amp controller.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;

import java.text.MessageFormat;

import javax.swing.SwingUtilities;

class JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor extends Thread {
    final JDialogUpgradeApplianceFirmware dialog;
    int upgradeStatus;
    int lastStatus = -1;
    String upgradeReason = null;
    boolean stopped = false;
    boolean rebootRequested = false;
    /**
     * Filled by the static block with five entries: index 0 names the thread, index 1 is the
     * fallback reason key, and indexes 2 to 4 are keys for the error messages.
     */
    private static final String[] cardName;

    JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor(JDialogUpgradeApplianceFirmware dialog) {
        super(cardName[0]);
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // The mode is read only once, so the loop repeats only if it was 0 at the start; any other
        // value gives a single pass.
        int i = AmpControllerAvr.mode;
        try {
            do {
                if (this.stopped) {
                    break;
                }
                this.upgradeStatus = this.dialog.getUpgradeStatus();
                // For status 4 the dialog's reason is fetched, and a null reason is replaced with
                // a resource string.
                if (this.upgradeStatus == 4) {
                    this.upgradeReason = this.dialog.getUpgradeReason();
                    if (this.upgradeReason == null) {
                        this.upgradeReason = JDialogUpgradeApplianceFirmware.resources.getString(cardName[1]);
                    }
                }
                // Hand the status to the event thread and wait until it has been shown
                JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor$UpgradeStatusMonitorRunnable runnable = new JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor$UpgradeStatusMonitorRunnable(this);
                // This thread holds the runnable's lock while posting it. The event thread
                // therefore cannot enter a block synchronized on the same runnable until wait()
                // releases the lock, so a notify cannot arrive before this thread starts waiting.
                synchronized (runnable) {
                    SwingUtilities.invokeLater(runnable);
                    runnable.wait();
                }
                // Checked again here so that a stop set while the status was being handled ends
                // the loop without the one-second sleep.
                if (this.stopped) {
                    break;
                }
                Thread.sleep(1000L);
            } while (i == 0);
        } catch (ExceptionAsmpRequestFailed e) {
            // The message is shown only while the dialog is visible, but the dialog is closed
            // either way.
            if (this.dialog.isShowing()) {
                Message.show(this.dialog, MessageFormat.format(JDialogUpgradeApplianceFirmware.resources.getString(cardName[3]), JDialogUpgradeApplianceFirmware.dialogArgs) + " " + e.getMessage());
            }
            this.dialog.closeDialog();
        } catch (Exception e2) {
            if (this.dialog.isShowing()) {
                this.dialog.ampController.showException(null, this.dialog.getTraceContext(), JDialogUpgradeApplianceFirmware.resources.getString(cardName[2]), e2);
            }
            this.dialog.closeDialog();
        }
        // Reached after a normal loop end or after either catch, so a requested reboot is still
        // attempted after a polling error.
        if (!this.rebootRequested) {
            return;
        }
        try {
            this.dialog.rebootAppliance();
        } catch (Exception e3) {
            if (this.dialog.isShowing()) {
                Message.show(this.dialog.ampController.getMainFrame(), MessageFormat.format(JDialogUpgradeApplianceFirmware.resources.getString(cardName[4]), JDialogUpgradeApplianceFirmware.dialogArgs) + " " + e3.getMessage());
            }
            this.dialog.closeDialog();
            this.dialog.ampController.closeAmp();
        }
    }

    static {
        // XOR-decode the string table
        String[] strings = new String[5];
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            // The same five-value key cycle, chosen by index, is applied to every array.
            chars[index] = (char) (chars[index] ^ (index % 5 != 0 ? index % 5 != 1 ? index % 5 != 2 ? index % 5 != 3 ? 43 : 15 : 26 : 43 : 89));
        }
        strings[0] = new String(chars).intern();
        char[] chars2 = "".toCharArray();
        for (int index = 0; index < chars2.length; index++) {
            chars2[index] = (char) (chars2[index] ^ (index % 5 != 0 ? index % 5 != 1 ? index % 5 != 2 ? index % 5 != 3 ? 43 : 15 : 26 : 43 : 89));
        }
        strings[1] = new String(chars2).intern();
        char[] chars3 = "".toCharArray();
        for (int index = 0; index < chars3.length; index++) {
            chars3[index] = (char) (chars3[index] ^ (index % 5 != 0 ? index % 5 != 1 ? index % 5 != 2 ? index % 5 != 3 ? 43 : 15 : 26 : 43 : 89));
        }
        strings[2] = new String(chars3).intern();
        char[] chars4 = "".toCharArray();
        for (int index = 0; index < chars4.length; index++) {
            chars4[index] = (char) (chars4[index] ^ (index % 5 != 0 ? index % 5 != 1 ? index % 5 != 2 ? index % 5 != 3 ? 43 : 15 : 26 : 43 : 89));
        }
        strings[3] = new String(chars4).intern();
        char[] chars5 = "".toCharArray();
        for (int index = 0; index < chars5.length; index++) {
            chars5[index] = (char) (chars5[index] ^ (index % 5 != 0 ? index % 5 != 1 ? index % 5 != 2 ? index % 5 != 3 ? 43 : 15 : 26 : 43 : 89));
        }
        strings[4] = new String(chars5).intern();
        cardName = strings;
    }
}
