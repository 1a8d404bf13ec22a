/*
 * Polls every 100 ms until _access$900 on the viewer returns true or the attempts run out. It then
 * passes false to _access$1002 and calls ignoreVideoData(false) on the object from _access$000.
 * Finally it requests cmdRefreshPane and passes false to _access$100.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.OS;

import java.io.IOException;

class JFrameViewerThrottleTask implements Runnable {
    private final JFrameViewer frameViewer;

    JFrameViewerThrottleTask(JFrameViewer viewer) {
        this.frameViewer = viewer;
    }

    public void run() {
        // 20 attempts of 100 ms is about two seconds; Linux and Solaris get 30, about three.
        int remaining = 20;
        if (OS.isLinux() || OS.isSolaris()) {
            remaining += 10;
        }

        // poll every 100 ms, for a bounded number of attempts
        while (!JFrameViewer._access$900(this.frameViewer)) {
            // With the post-decrement, a start of 20 allows at most 20 sleeps before the break.
            if (remaining-- <= 0) {
                break;
            }

            try {
                Thread.sleep(100L);
                continue;
            } catch (InterruptedException e) {
                // An interrupt keeps the polling going unless PanelToolbar.controlFlag is set,
                // which ends the wait at once.
                if (!PanelToolbar.controlFlag) {
                    continue;
                }
            }
            break;
        }

        Trace.logInfo("VideoViewerTrace.JFrameViewer", "(JFrameViewer.throttleScaling) out of loop");
        JFrameViewer._access$1002(this.frameViewer, false);
        Trace.logInfo("VideoViewerTrace.JFrameViewer", "(JFrameViewer.throttleScaling) m_bThrottleScalingActive = false");
        JFrameViewer._access$000(this.frameViewer).ignoreVideoData(false);

        // An IOException from cmdRefreshPane is logged, and the call after it still runs.
        try {
            Trace.logInfo("VideoViewerTrace.JFrameViewer", "(JFrameViewer throttleScaling) calling cmdRefreshPane");
            JFrameViewer._access$200(this.frameViewer).cmdRefreshPane();
        } catch (IOException e) {
            // a failed refresh is logged
            Trace.logInfo("VideoViewerTrace.JFrameViewer", "(JFrameViewer throttleScaling) cmdRefreshPane failed: " + e);
        } finally {
            JFrameViewer._access$100(this.frameViewer, false);
        }

    }
}
