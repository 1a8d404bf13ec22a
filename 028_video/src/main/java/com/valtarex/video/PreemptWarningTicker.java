/*
 * Refreshes a JDialogPreemptWarning on a timer. The constructor gives ThreadContinuous a thread
 * name and a 1000 ms period, stores the dialog and a retry count, and logs one trace line. Each
 * performTask call logs a trace line and then queues a PreemptWarningUpdater, built from this
 * ticker, on the Swing event thread with invokeLater. The updater reads warning and retryCount
 * from the ticker while it runs on that thread.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ThreadContinuous;

import javax.swing.SwingUtilities;

/**
 * Ticks once a second and posts an update for JDialogPreemptWarning to the event thread.
 */
class PreemptWarningTicker extends ThreadContinuous {
    final JDialogPreemptWarning warning;
    int retryCount = 0;
    private static final String encodedStrings[] = {
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")), decodeString(toXorChars(""))
    };

    PreemptWarningTicker(JDialogPreemptWarning warning2, int retryCount) {
        // encodedStrings is a static field filled during class initialization, so entry 0 is set
        // before this super call reads it.
        super(encodedStrings[0], 1000L);
        warning = warning2;
        Trace.logInfo(encodedStrings[1], encodedStrings[2]);
        this.retryCount = retryCount;
    }

    protected void performTask() {
        Trace.logInfo(encodedStrings[4], encodedStrings[3]);
        SwingUtilities.invokeLater(new PreemptWarningUpdater(this));
    }

    // XOR-decodes an obfuscated string constant
    private static final String decodeString(char ac[]) {
        char ac1[] = ac;
        int j = ac.length;
        for(int i = 0;j > i;i++) {
            // Each character is XORed in place with one of five keys, chosen by index mod 5; index
            // 4 and index 9 both fall to the default key.
            int k = i % 5;
            char c = ac1[i];
            char c1 = ' ';
            switch(k) {
              case 0: // '\0'
                c1 = '\034';
                break;

              case 1: // '\001'
                c1 = 'G';
                break;

              case 2: // '\002'
                c1 = 'c';
                break;

              case 3: // '\003'
                c1 = '\005';
                break;

              default:
                c1 = '^';
                break;
            }
            ac1[i] = (char)(c ^ c1);
        }

        return (new String(ac1)).intern();
    }

    // pre-step of the string decoding: flips a single-character string
    private static final char[] toXorChars(String s)
    {
        // toCharArray returns a new array, so the in-place XOR never changes the literal's String.
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= '^';

        return ac;
    }
}
