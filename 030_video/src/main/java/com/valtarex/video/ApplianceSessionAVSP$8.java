/*
 * Runs one tick of the inactivity timeout it wraps, counting each call as one idle second and
 * rolling every 60 seconds into a minute on the timeout object. When idleMinutes reaches
 * timeoutMinutes, it raises the appliance window and shows a modal JDialogInactivityTimeout.
 * Unless OK was pressed, it then calls terminate() through _access$1600. Any exception is
 * swallowed, which ends that tick early.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Frame;

class ApplianceSessionAVSP$8 implements Runnable {
    private final ApplianceSessionAVSP$ThreadInactivityTimeout timeout;

    ApplianceSessionAVSP$8(ApplianceSessionAVSP$ThreadInactivityTimeout timeout) {
        this.timeout = timeout;
    }

    public void run() {
        try {
            // Any activity since the last tick resets the idle counters.
            if (ApplianceSessionAVSP._access$4200(ApplianceSessionAVSP$ThreadInactivityTimeout._access$4100(this.timeout))) {
                this.timeout.idleMinutes = 0;
                this.timeout.idleSeconds = 0;
                ApplianceSessionAVSP._access$4202(ApplianceSessionAVSP$ThreadInactivityTimeout._access$4100(this.timeout), false);
                // With flowFlag false, the reset tick stops here and is not also counted as an
                // idle second.
                if (!PanelToolbar.flowFlag) {
                    return;
                }
            }

            // Example: with timeoutMinutes 5 and both counters at zero, the 60th call makes one
            // minute and the 300th call opens the dialog.
            if (++this.timeout.idleSeconds >= 60) {
                ++this.timeout.idleMinutes;
                this.timeout.idleSeconds = 0;
                if (this.timeout.idleMinutes >= this.timeout.timeoutMinutes) {
                    ApplianceSessionAVSP$ThreadInactivityTimeout._access$4100(this.timeout).getApplianceWindow().activateSingleCursorMode(false);
                    ApplianceSessionAVSP$ThreadInactivityTimeout._access$4100(this.timeout).getApplianceWindow().bringWindowToTop();
                    Frame frame = null;
                    // Only a Frame can own the dialog; any other window type leaves the owner
                    // null.
                    if (ApplianceSessionAVSP$ThreadInactivityTimeout._access$4100(this.timeout).getApplianceWindow() instanceof Frame) {
                        frame = (Frame)ApplianceSessionAVSP$ThreadInactivityTimeout._access$4100(this.timeout).getApplianceWindow();
                    }

                    JDialogInactivityTimeout dialog = new JDialogInactivityTimeout(frame, ApplianceSessionAVSP$ThreadInactivityTimeout._access$4100(this.timeout).getTitle(), this.timeout.timeoutMinutes);
                    // Because the dialog is modal, setVisible blocks until it closes, and
                    // wasOKButtonPressed then reads the user's final choice.
                    dialog.setModal(true);
                    dialog.setVisible(true);
                    if (!dialog.wasOKButtonPressed()) {
                        Trace.logInfo("VideoViewerTrace.ApplianceSessionAVSP", "(ThreadInactivityTimeout) sesson timed out, calling terminateSession");
                        ApplianceSessionAVSP._access$1600(ApplianceSessionAVSP$ThreadInactivityTimeout._access$4100(this.timeout)).terminate();
                    }

                    // These are cleared whether or not the session was ended, so a kept session
                    // gets a full new timeout.
                    this.timeout.idleMinutes = 0;
                    this.timeout.idleSeconds = 0;
                    ApplianceSessionAVSP._access$4202(ApplianceSessionAVSP$ThreadInactivityTimeout._access$4100(this.timeout), false);
                }
            }

        } catch (Exception e) {
        }
    }
}
