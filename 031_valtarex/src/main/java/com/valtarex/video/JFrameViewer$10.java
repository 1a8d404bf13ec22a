/*
 * Runnable that pauses half a second, then sends key code 226 to the viewer: two presses, then one
 * release.
 */
package com.valtarex.video;

class JFrameViewer$10 implements Runnable {

    private final JFrameViewer viewer;

    JFrameViewer$10(JFrameViewer viewer) {
        this.viewer = viewer;
    }

    public void run() {
        try {
            // An interruption is swallowed, so the key events are still sent.
            Thread.sleep(500);
        } catch (InterruptedException e) {
        }
        JFrameViewer._access$200(this.viewer).cmdKeyPressed(226, true);
        JFrameViewer._access$200(this.viewer).cmdKeyPressed(226, true);
        JFrameViewer._access$200(this.viewer).cmdKeyReleased(226, true);
    }
}
