/*
 * Runnable that clears the dialog's auto-adjusting state through setAutoAdjusting(false), reaching
 * the dialog via the waiter thread it holds.
 */
package com.valtarex.video;

class JDialogManualVideoAdjust$27 implements Runnable {
    private final JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust waiter;

    JDialogManualVideoAdjust$27(JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust waiter) {
        this.waiter = waiter;
    }

    public void run() {
        waiter.dialog.setAutoAdjusting(false);
    }
}
