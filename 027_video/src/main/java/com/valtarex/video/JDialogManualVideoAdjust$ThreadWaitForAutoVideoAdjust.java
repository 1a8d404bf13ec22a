/*
 * A one-shot thread, started by its constructor, runs the appliance's automatic video adjustment
 * and then waits for the dialog to receive new values. It posts one runnable to the event thread,
 * sends the auto-adjust command, clears the dialog's displayUpdated flag and polls it every 100
 * ms; UpdateDisplay sets that flag. If no update arrives, it requests video setup and polls again.
 * It then posts a second runnable that puts the stored value on the slider and re-enables the
 * controls.
 */
package com.valtarex.video;

import java.io.IOException;

import javax.swing.SwingUtilities;

class JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust extends Thread {
    private final JDialogManualVideoAdjust dialog;

    private JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust(
        JDialogManualVideoAdjust dialog) {
        super();
        this.dialog = dialog;
        start();
    }

    public void run() {
        SwingUtilities
            .invokeLater(new JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust$1(
                this));
        try {
            // A failed command is only printed; the waits below still run and end by timing out.
            dialog.session.cmdAutoAdjustVideo();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Cleared here so that only a later call to UpdateDisplay ends the wait early.
        dialog.displayUpdated = false;
        int waitCount = 60;
        // Starting at 60 with waitCount-- >= 0 allows up to 61 passes of 100 ms, about 6.1 s.
        for (; !dialog.displayUpdated && waitCount-- >= 0;) {
            try {
                sleep(100L);
            } catch (InterruptedException e) {
            }
        }

        // no update arrived in time: request the video setup and wait again
        if (!dialog.displayUpdated) {
            try {
                dialog.session.cmdVideoSetup();
            } catch (IOException e) {
                e.printStackTrace();
            }
            int waitForProcess;
            // This second wait allows up to 50 passes of 100 ms, about 5 s.
            for (waitForProcess = 0; !dialog.displayUpdated && waitForProcess++ < 50;) {
                try {
                    sleep(100L);
                } catch (InterruptedException e) {
                }
            }
        }
        SwingUtilities
            .invokeLater(new JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust$2(
                this));
    }

    /**
     * Constructor the dialog calls, passing null for the second argument, which is not used.
     */
    JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust(JDialogManualVideoAdjust dialog,
        JDialogManualVideoAdjust$1 accessMarker) {
        this(dialog);
    }

    /**
     * Static accessor that returns the dialog, used by the runnables this thread posts.
     */
    static JDialogManualVideoAdjust _access$700(JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust waiter) {
        return waiter.dialog;
    }
}
