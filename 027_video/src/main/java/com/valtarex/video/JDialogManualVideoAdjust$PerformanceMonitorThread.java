/*
 * A background thread reads the owning dialog's session once a second for the total number of
 * video packets received. It hands each reading to the Swing event thread in a new runnable built
 * from this thread and the count. The loop runs only while the owner dialog is displayable, so
 * disposing the dialog stops it within about one pause.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import javax.swing.SwingUtilities;

class JDialogManualVideoAdjust$PerformanceMonitorThread extends Thread {
    /**
     * Packet count the creator passes in when the thread is built.
     */
    int totalPackets = 0;

    /**
     * Dialog whose session is read and whose displayable state controls the loop.
     */
    private final JDialogManualVideoAdjust owner;

    public JDialogManualVideoAdjust$PerformanceMonitorThread(
        JDialogManualVideoAdjust owner, int totalPackets) {
        super();
        this.owner = owner;
        Trace.logInfo(
            decodeText(""),
            decodeText(""));
        this.totalPackets = totalPackets;
        // The constructor starts the thread itself, so creating it is enough to begin polling. The
        // fields are assigned before this call, so run sees them set.
        start();
    }

    public void run() {
        Trace.logInfo(
            decodeText(""),
            decodeText(""));
        for (; owner.isDisplayable();) {
            int received = owner.session.getTotalVideoPacketsReceived();
            SwingUtilities.invokeLater(
                new JDialogManualVideoAdjust$PerformanceMonitorThread$1(this, received));
            try {
                // An interrupt only shortens this one-second pause; the loop keeps going until the
                // dialog is no longer displayable.
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Static accessor that returns the owner dialog, so the runnable posted from run can reach it.
     */
    static JDialogManualVideoAdjust _access$600(JDialogManualVideoAdjust$PerformanceMonitorThread thread) {
        return thread.owner;
    }

    /**
     * XORs each character with one of five key values picked by its index modulo 5, so the keys
     * repeat every five characters; the output has the same length as the input.
     */
    private static String decodeText(String s) {
        char chars[] = s.toCharArray();
        int length = chars.length;
        for (int j = 0; j < length; j++) {
            char c = chars[j];
            byte key;
            switch (j % 5) {
            case 0:
                key = 67;
                break;

            case 1:
                key = 83;
                break;

            case 2:
                key = 31;
                break;

            case 3:
                key = 54;
                break;

            default:
                key = 5;
                break;
            }
            chars[j] = (char) (c ^ key);
        }

        return (new String(chars));
    }
}
