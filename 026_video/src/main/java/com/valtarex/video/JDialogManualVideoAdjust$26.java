/*
 * Runs one UI update for the performance monitor, showing how many video packets arrived since the
 * previous update and then making this total the new baseline.
 */
package com.valtarex.video;

class JDialogManualVideoAdjust$26 implements Runnable {
    private final int total;
    private final JDialogManualVideoAdjust$PerformanceMonitorThread monitor;

    JDialogManualVideoAdjust$26(JDialogManualVideoAdjust$PerformanceMonitorThread monitor, int total) {
        this.monitor = monitor;
        this.total = total;
    }

    public void run() {
        // With total 1500 and lastPacketCount 1200, delta is 300 for both the bar and the label.
        int delta = total - monitor.lastPacketCount;
        monitor.dialog.performanceBar.setValue(delta);
        monitor.dialog.performanceLabel
                .setText(new StringBuffer().append("").append(delta).toString());
        // Done last so the next posted update measures from this total.
        monitor.lastPacketCount = total;
    }
}
