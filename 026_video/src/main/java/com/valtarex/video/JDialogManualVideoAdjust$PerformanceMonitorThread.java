/*
 * Samples the session's total video packet count about once a second while the dialog is
 * displayable. Each sample is posted to the Swing event thread, where JDialogManualVideoAdjust$26
 * shows the difference from lastPacketCount on the performance bar and label. The constructor
 * starts the thread itself, so calling start() again would throw IllegalThreadStateException.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import javax.swing.SwingUtilities;

class JDialogManualVideoAdjust$PerformanceMonitorThread extends Thread {
    /**
     * Baseline for the next delta; after construction it is read and written by the updates posted
     * to the event thread.
     */
    int lastPacketCount;
    final JDialogManualVideoAdjust dialog;

    public JDialogManualVideoAdjust$PerformanceMonitorThread(JDialogManualVideoAdjust dialog, int lastPacketCount) {
        this.dialog = dialog;
        this.lastPacketCount = 0;
        Trace.logInfo(unscramble(""),
                unscramble(""));
        // The first delta is measured from this caller-supplied count.
        this.lastPacketCount = lastPacketCount;
        start();
    }

    public void run() {
        Trace.logInfo(unscramble(""),
                unscramble(""));
        // The loop ends once the dialog stops being displayable, for example after it is disposed.
        while (dialog.isDisplayable()) {
            int totalVideoPacketsReceived = dialog.session.getTotalVideoPacketsReceived();
            SwingUtilities.invokeLater(new JDialogManualVideoAdjust$26(this, totalVideoPacketsReceived));
            try {
                Thread.sleep(1000L);
                continue;
            } catch (InterruptedException e) {
                // An interrupt keeps the loop going only while controlFlag is 0; otherwise the
                // thread ends.
                if (PanelToolbar.controlFlag == 0) {
                    continue;
                }
            }
            break;
        }
    }

    // Decodes a string by XOR with a repeating five-value key.
    private static String unscramble(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        // Applying this twice gives back the input, since XOR with the same key cancels out.
        for (int index = 0; index < length; index++) {
            int pos = index;
            char c = chars[pos];
            int key;
            switch (index % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 17;
                    break;
            }
            chars[pos] = (char) (c ^ key);
        }
        return new String(chars);
    }
}
