/*
 * Runs one tick of the inactivity check on the Swing event thread, and each tick counts as one
 * second. When the session's _access$1400 flags activity, both counters and the flag are cleared.
 * Otherwise idleSeconds rolls into idleMinutes every 60 ticks. When idleMinutes reaches
 * timeoutMinutes, a modal JDialogInactivityTimeout is shown, and if its OK button was not pressed
 * the session's _access$000 is terminated.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Frame;

class ApplianceSessionAERP$ThreadInactivityTimeout$1 implements Runnable {
    private final ApplianceSessionAERP$ThreadInactivityTimeout timeout;

    ApplianceSessionAERP$ThreadInactivityTimeout$1(ApplianceSessionAERP$ThreadInactivityTimeout timeout) {
        this.timeout = timeout;
    }

    public void run() {
        boolean bl = PanelToolbar.skipGuards;
        try {
            boolean mouseOrKeyboardActivity = ApplianceSessionAERP._access$1400(ApplianceSessionAERP$ThreadInactivityTimeout._access$1300(this.timeout));
            // When skipGuards is true, every tick returns after reading the flag, so no counting
            // happens.
            if (bl) return;
            if (mouseOrKeyboardActivity) {
                this.timeout.idleMinutes = 0;
                this.timeout.idleSeconds = 0;
                ApplianceSessionAERP._access$1402(ApplianceSessionAERP$ThreadInactivityTimeout._access$1300(this.timeout), false);
                return;
            }
            this.timeout.idleSeconds++;
            // With timeoutMinutes 5, the 300th tick in a row without activity opens the dialog.
            // With 0, the first check happens at tick 60, when idleMinutes is 1, so the dialog
            // opens then.
            if (this.timeout.idleSeconds < 60) return;
            this.timeout.idleMinutes++;
            this.timeout.idleSeconds = 0;
            if (this.timeout.idleMinutes < this.timeout.timeoutMinutes) return;
            // Single cursor mode is turned off and the window is raised before the dialog appears.
            ApplianceSessionAERP$ThreadInactivityTimeout._access$1300(this.timeout).getApplianceWindow().activateSingleCursorMode(false);
            ApplianceSessionAERP$ThreadInactivityTimeout._access$1300(this.timeout).getApplianceWindow().bringWindowToTop();
            Frame parentFrame = null;
            // The dialog gets the window as parent only when it is a Frame; otherwise the parent
            // is null.
            if (ApplianceSessionAERP$ThreadInactivityTimeout._access$1300(this.timeout).getApplianceWindow() instanceof Frame) {
                parentFrame = (Frame)ApplianceSessionAERP$ThreadInactivityTimeout._access$1300(this.timeout).getApplianceWindow();
            }
            JDialogInactivityTimeout dlgInactivityTimeout = new JDialogInactivityTimeout(parentFrame, ApplianceSessionAERP$ThreadInactivityTimeout._access$1300(this.timeout).getTitle(), this.timeout.timeoutMinutes);
            dlgInactivityTimeout.setModal(true);
            // setVisible(true) on a modal dialog returns only after the dialog closes, so
            // wasOKButtonPressed reads the final choice.
            dlgInactivityTimeout.setVisible(true);
            if (!dlgInactivityTimeout.wasOKButtonPressed()) {
                Trace.logInfo(decode(""), decode(""));
                ApplianceSessionAERP._access$000(ApplianceSessionAERP$ThreadInactivityTimeout._access$1300(this.timeout)).terminate();
            }
            // Counters and the flag reset whatever the choice, so a kept session starts a fresh
            // full timeout.
            this.timeout.idleMinutes = 0;
            this.timeout.idleSeconds = 0;
            ApplianceSessionAERP._access$1402(ApplianceSessionAERP$ThreadInactivityTimeout._access$1300(this.timeout), false);
        }
        catch (Exception e) {
            // Any exception drops this tick silently, and the next tick runs as usual.
            return;
        }
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
