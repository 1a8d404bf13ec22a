/*
 * Polls a JPanelApplianceNonBuffered while its run flag is set. Whenever new video data has
 * arrived and no paint is pending, it asks for a repaint of the dirty region, then sleeps for the
 * panel's configured interval. When the flag clears, the thread logs the final flag value and
 * removes itself from the panel.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

class PaintPumpThread extends Thread {

    final JPanelApplianceNonBuffered panel;

    PaintPumpThread(JPanelApplianceNonBuffered videoPanel) {
        super(s[0]);
        panel = videoPanel;
    }

    public void run() {
        Trace.logInfo(s[1], s[4]);
        while (JPanelApplianceNonBuffered.isRunVideoCheck(panel)) {
            // Skipping while a paint is pending keeps repaint requests from piling up faster than
            // the panel paints them.
            if (JPanelApplianceNonBuffered.hasNewVideoData(panel) && !panel.isPaintPending())
                JPanelApplianceNonBuffered.repaintDirtyRegionFor(panel);
            // Interrupts are swallowed, so only clearing the panel's run flag ends the loop.
            try {
                sleep(JPanelApplianceNonBuffered.getInvokeLaterSleepTime(panel));
            }
            catch(InterruptedException e) { }
        }
        Trace.logInfo(s[2], s[3] + JPanelApplianceNonBuffered.isRunVideoCheck(panel));
        JPanelApplianceNonBuffered.setCheckVideo(panel, (PaintPumpThread)null);
    }

    private static char[] toXorChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x13;
        return chars;
    }

    private static String xorDecode(char chars[]) {
        int j = chars.length;
        for(int i = 0; i < j; i++)
            switch(i % 5) {
            case 0:
                chars[i] ^= 100;
                break;

            case 1:
                chars[i] ^= 7;
                break;

            case 2:
                chars[i] ^= 18;
                break;

            case 3:
                chars[i] ^= 27;
                break;

            case 4:
                chars[i] ^= 19;
                break;
            }

        return (new String(chars)).intern();
    }

    private static final String s[];

    static {
		
        String decoded[] = new String[5];
		decoded[0] = xorDecode(toXorChars(""));
		decoded[1] = xorDecode(toXorChars(""));
		decoded[2] = xorDecode(toXorChars(""));
		decoded[3] = xorDecode(toXorChars(""));
		decoded[4] = xorDecode(toXorChars(""));

        s = decoded;
    }
}
