/*
 * Polls the appliance session for its power state on a background thread and hands display updates
 * to the Swing event thread. Each performTask call stores the state in the owning dialog's
 * powerState field, logs it, and queues a JDialogPowerControl$PowerStatusUpdater built from this
 * thread. The powerState field is therefore written here and read later on the event thread.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ThreadContinuous;

import javax.swing.SwingUtilities;

class JDialogPowerControl$ThreadGetPowerStatus extends ThreadContinuous {
    private final JDialogPowerControl dialog;

    JDialogPowerControl$ThreadGetPowerStatus(JDialogPowerControl dialog) {
        super("", 1000L);
        this.dialog = dialog;
        Trace.logInfo(JDialogPowerControl.logTag, zkmToString(""));
    }

    protected void performTask() {
        // The value goes straight into the dialog's field rather than into the updater, so the
        // updater must reach it through the dialog.
        dialog.powerState = dialog.applianceSession.getPowerState();
        Trace.logInfo(JDialogPowerControl.logTag, zkmToString("") + dialog.powerState);
        // invokeLater is needed because Swing components may only be changed on the event dispatch
        // thread; the updater gets this thread, not the state value.
        SwingUtilities.invokeLater(new JDialogPowerControl$PowerStatusUpdater(this));
    }

    /**
     * Lets code holding only a status-thread reference reach the dialog it polls for.
     */
    static JDialogPowerControl dialogOf(JDialogPowerControl$ThreadGetPowerStatus status) {
        return status.dialog;
    }

    /**
     * Returns a copy with each char XORed by one of five fixed keys picked by position modulo 5,
     * so index 7 uses the same key as index 2; XOR is its own inverse, so applying it twice
     * restores the input.
     */
    private static String zkmToString(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int index = 0; index < length; index++) {
            char ch = chars[index];
            int key;
            switch (index % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 3;
                    break;
            }
            chars[index] = (char) (ch ^ key);
        }
        return new String(chars);
    }
}
