/*
 * Background polling thread for a video panel. While the panel's runVideoQueue flag stays true, it
 * checks for new data and, unless a paint is still pending, has the panel push its dirty region to
 * the screen, then sleeps for the panel's current sleep time. On exit it clears the panel's thread
 * reference.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

class JPanelApplianceNonBuffered$checkVideo extends Thread {

    private final JPanelApplianceNonBuffered panel;

    /**
     * Creates the thread that pushes new video data of the given panel to the
     * screen.
     * 
     * @param applianceNonBuffered
     *            the video panel
     */
    JPanelApplianceNonBuffered$checkVideo(JPanelApplianceNonBuffered applianceNonBuffered) {

        super(zkmToString(""));
        this.panel = applianceNonBuffered;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    public void run() {

        Trace.logInfo(zkmToString(""),
                zkmToString(""));

        // The loop ends once the panel clears runVideoQueue, for example through
        // setRunVideoQueue(false) or a failed pixel buffer allocation.
        while (panel.runVideoQueue) {
            if (panel.isNewVideoDataAvailable()) {

                // While a paint is pending, the dirty region keeps growing until paint() resets
                // the flag, so updates are never pushed faster than they are painted.
                if (!panel.isPaintPending()) {
                    panel.setNewPixelsAndResetBitmapDirtyRegion();
                }
                try {
                    // This is 5 ms while the panel has focus and 400 ms after focus is lost.
                    sleep(panel.videoQueueSleepTime);
                } catch (InterruptedException ie) {
                    // keep polling
                }
            } else {
                try {
                    sleep(panel.videoQueueSleepTime);
                } catch (InterruptedException ie) {
                    // keep polling
                }
            }
        }
        Trace.logInfo(zkmToString(""),
                zkmToString("") + panel.runVideoQueue);
        // A null reference lets setPixels or drawDvc start a fresh thread.
        panel.checkVideoThread = null;
    }

    // Decodes an obfuscated string literal
    private static String zkmToString(String s) {
        char[] cs = s.toCharArray();
        int length = cs.length;
        for (int i = 0; i < length; i++) {
            char c = cs[i];
            int key;
            // Each char is XORed with one of five keys chosen by its index mod 5, so applying the
            // method twice returns the input.
            switch (i % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 70;
                    break;
            }
            cs[i] = (char) (c ^ key);
        }
        return new String(cs);
    }
}
