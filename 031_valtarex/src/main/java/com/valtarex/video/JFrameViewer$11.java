/*
 * Runnable that sends one release of key code 224 through the viewer, with no matching press sent
 * here.
 */
package com.valtarex.video;

class JFrameViewer$11 implements Runnable {

    private final JFrameViewer viewer;

    JFrameViewer$11(JFrameViewer viewer) {
        this.viewer = viewer;
    }

    public void run() {
        JFrameViewer._access$200(this.viewer).cmdKeyReleased(224, true);
    }
}
