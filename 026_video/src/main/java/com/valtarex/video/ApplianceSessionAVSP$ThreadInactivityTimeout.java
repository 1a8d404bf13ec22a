/*
 * Periodic task built on ThreadContinuous with the value 1000L; each performTask posts an
 * ApplianceSessionAVSP$8 check to the Swing event thread. The counters below are read and changed
 * by that check.
 */
package com.valtarex.video;

import com.valtarex.lib.util.ThreadContinuous;

import javax.swing.SwingUtilities;

class ApplianceSessionAVSP$ThreadInactivityTimeout extends ThreadContinuous {

    /**
     * Number of 60-run blocks without activity, compared with timeoutSeconds by
     * ApplianceSessionAVSP$8.
     */
    int timeoutCount;

    /**
     * Runs since the last completed block; ApplianceSessionAVSP$8 sets it back to 0 at 60.
     */
    int inactivityCount;

    int timeoutSeconds;

    private final ApplianceSessionAVSP session;

    ApplianceSessionAVSP$ThreadInactivityTimeout(ApplianceSessionAVSP session,
            int timeoutSeconds) {
        super(zkmToString(""), 1000L);
        this.session = session;
        this.timeoutCount = 0;
        this.inactivityCount = 0;
        this.timeoutSeconds = 0;
        this.timeoutCount = 0;
        this.inactivityCount = 0;
        this.timeoutSeconds = timeoutSeconds;
    }

    protected void performTask() {
        // invokeLater moves counter changes and the dialog onto the event dispatch thread instead
        // of this timer thread.
        SwingUtilities.invokeLater(new ApplianceSessionAVSP$8(this));
    }

    static ApplianceSessionAVSP _access$4000(ApplianceSessionAVSP$ThreadInactivityTimeout timeout) {
        return timeout.session;
    }

    // Decodes an XOR-encoded string literal.
    private static String zkmToString(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 15;
                break;
            case 1:
                key = 46;
                break;
            case 2:
                key = 97;
                break;
            case 3:
                key = 1;
                break;
            default:
                key = 62;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars);
    }
}
