/*
 * Runnable that copies the local cursor type from the stored session info into the object from
 * _access$000, resets the window title, requests a mouse alignment, then clears a viewer flag.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

class JFrameViewer$12 implements Runnable {

    private final JFrameViewer viewer;

    JFrameViewer$12(JFrameViewer viewer) {
        this.viewer = viewer;
    }

    public void run() {
        ApplianceSessionInfo sessionInfo = JFrameViewer._access$200(this.viewer).getPersistentDataReference();
        JFrameViewer._access$000(this.viewer).setLocalCursorType(sessionInfo.getLocalCursorType());
        this.viewer.setTitle(JFrameViewer._access$2000(this.viewer));
        try {
            JFrameViewer._access$200(this.viewer).cmdMouseAlign();
        } catch (IOException xcp) {
            Trace.logError("VideoViewerTrace.JFrameViewer", xcp.getMessage(), xcp);
        }
        Trace.logInfo("VideoViewerTrace.JFrameViewer", "JFrameViewer.notifySingleCursorDeactivated returned from cmdMouseAlign");
        JFrameViewer._access$2102(this.viewer, false);
    }
}
