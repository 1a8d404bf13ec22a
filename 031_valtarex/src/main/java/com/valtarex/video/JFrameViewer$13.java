/*
 * Runnable that switches the viewer's full-screen mode by calling fullScreenToggle.
 */
package com.valtarex.video;

class JFrameViewer$13 implements Runnable {

    private final JFrameViewer viewer;

    JFrameViewer$13(JFrameViewer viewer) {
        this.viewer = viewer;
    }

    public void run() {
        this.viewer.fullScreenToggle();
    }
}
