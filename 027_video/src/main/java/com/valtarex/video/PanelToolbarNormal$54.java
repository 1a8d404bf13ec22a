/*
 * Runnable that waits in 100 ms sleeps until the owner's secondToolButton exists, then calls
 * _access$2500 on the owner.
 */
package com.valtarex.video;

class PanelToolbarNormal$54 implements Runnable {
    private final PanelToolbarNormal owner;

    PanelToolbarNormal$54(PanelToolbarNormal normal) {
        owner = normal;
    }

    public void run() {
        boolean skipGuards = PanelToolbar.skipGuards;
        // Poll until the button has been created.
        while (owner.secondToolButton == null) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                // Interrupts are swallowed and the wait goes on; with skipGuards set, an interrupt
                // breaks out of the loop and _access$2500 still runs.
                if (skipGuards) {
                    break;
                }
                continue;
            }
            if (skipGuards) {
                return;
            }
        }
        PanelToolbarNormal._access$2500(owner);
    }
}
