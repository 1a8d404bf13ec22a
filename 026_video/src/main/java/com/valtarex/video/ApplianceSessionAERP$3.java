/*
 * Runs one tick of an inactivity timer; the timeout thread posts one instance to the Swing event
 * thread about once a second. Activity, seen through a session flag read with _access$1400, resets
 * both counters and clears the flag. Without activity, seconds roll into whole minutes. When the
 * minutes reach timeoutMinutes, the tick raises the window and shows a modal dialog, and it ends
 * the session unless OK is pressed.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Frame;

class ApplianceSessionAERP$3
implements Runnable {
    private final ApplianceSessionAERP$ThreadInactivityTimeout timeoutThread;

    ApplianceSessionAERP$3(ApplianceSessionAERP$ThreadInactivityTimeout applianceSessionAERP$ThreadInactivityTimeout) {
        this.timeoutThread = applianceSessionAERP$ThreadInactivityTimeout;
    }

    public void run() {
        try {
            // The activity flag is consumed here, so one burst of activity resets the count only
            // once.
            boolean bl = ApplianceSessionAERP._access$1400(ApplianceSessionAERP$ThreadInactivityTimeout._access$1300(this.timeoutThread));
            if (bl) {
                this.timeoutThread.minutesInactive = 0;
                this.timeoutThread.secondsInactive = 0;
                ApplianceSessionAERP._access$1402(ApplianceSessionAERP$ThreadInactivityTimeout._access$1300(this.timeoutThread), false);
                return;
            }
            // Called once a second: count seconds, then whole minutes of inactivity
            this.timeoutThread.secondsInactive++;
            // Ticks 1 to 59 only raise secondsInactive, and tick 60 rolls it into one minute.
            if (this.timeoutThread.secondsInactive < 60) {
                return;
            }
            this.timeoutThread.minutesInactive++;
            this.timeoutThread.secondsInactive = 0;
            // With timeoutMinutes 5, the dialog opens on the 300th tick without activity. A value
            // of 0 or less opens it after the first minute, because 1 is not less than it.
            if (this.timeoutThread.minutesInactive < this.timeoutThread.timeoutMinutes) return;
            ApplianceSessionAERP$ThreadInactivityTimeout._access$1300(this.timeoutThread).getApplianceWindow().activateSingleCursorMode(false);
            ApplianceSessionAERP$ThreadInactivityTimeout._access$1300(this.timeoutThread).getApplianceWindow().bringWindowToTop();
            // A window that is not a Frame gives the dialog no owner.
            Frame frame = ApplianceSessionAERP$ThreadInactivityTimeout._access$1300(this.timeoutThread).getApplianceWindow() instanceof Frame ? (Frame)ApplianceSessionAERP$ThreadInactivityTimeout._access$1300(this.timeoutThread).getApplianceWindow() : null;
            JDialogInactivityTimeout dialog = new JDialogInactivityTimeout(frame, ApplianceSessionAERP$ThreadInactivityTimeout._access$1300(this.timeoutThread).getTitle(), this.timeoutThread.timeoutMinutes);
            dialog.setModal(true);
            // Because the dialog is modal, setVisible returns only after it closes, so the button
            // result below is final.
            dialog.setVisible(true);
            bl = dialog.wasOKButtonPressed();
            if (!bl) {
                Trace.logInfo(decode(""), decode(""));
                // Any close other than OK calls terminate on the object returned by _access$000.
                ApplianceSessionAERP._access$000(ApplianceSessionAERP$ThreadInactivityTimeout._access$1300(this.timeoutThread)).terminate();
            }
            // The counters and the flag are reset in either case, so a kept session starts a full
            // new timeout.
            this.timeoutThread.minutesInactive = 0;
            this.timeoutThread.secondsInactive = 0;
            ApplianceSessionAERP._access$1402(ApplianceSessionAERP$ThreadInactivityTimeout._access$1300(this.timeoutThread), false);
        }
        catch (Exception exception) {
        }
    }

    /**
     * XORs each character with the key character at its index mod 5, so applying it twice gives
     * back the input.
     */
    private static String decode(String string) {
        char[] cArray = string.toCharArray();
        int n = cArray.length;
        int n2 = 0;
        while (n2 < n) {
            cArray[n2] = (char)(cArray[n2] ^ "0P6Pa".charAt(n2 % 5));
            ++n2;
        }
        return new String(cArray);
    }
}
