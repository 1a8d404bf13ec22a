/*
 * Refreshes a JDialogWaitingForShareRequest on a timer. The constructor gives ThreadContinuous a
 * thread name and a 1000 ms period. Each performTask call queues a ShareRequestWaitUpdater, built
 * from this ticker, on the Swing event thread with invokeLater. That keeps dialog changes on the
 * event thread, and the updater reads request and tickCount from the ticker's fields.
 */
package com.valtarex.video;

import com.valtarex.lib.util.ThreadContinuous;

import javax.swing.SwingUtilities;

/**
 * Ticks once a second and posts an update for JDialogWaitingForShareRequest to the event thread.
 */
class ShareRequestWaitTicker extends ThreadContinuous {

    final JDialogWaitingForShareRequest request;
    int tickCount = 0;

    /**
     * Decoded once when the class loads, then used as the ticker's thread name.
     */
    private static final String encodedString = decodeString(toXorChars(""));

    ShareRequestWaitTicker(JDialogWaitingForShareRequest request2) {
        super(encodedString, 1000L);
        request = request2;
        tickCount = 0;
    }

    protected void performTask() {
        SwingUtilities.invokeLater(new ShareRequestWaitUpdater(this));
    }

    // XOR-decodes an obfuscated string constant
    private static final  String decodeString(char ac[]) {
        char ac1[] = ac;
        int j = ac.length;
        for(int i = 0;j > i;i++) {
            // The keys repeat every five characters; index 8 gives 8 % 5 = 3 and uses the case 3
            // key.
            int k = i % 5;
            char c = ac1[i];
            char c1 = ' ';
            switch(k) {
              case 0: // '\0'
                c1 = '\033';
                break;

              case 1: // '\001'
                c1 = '\025';
                break;

              case 2: // '\002'
                c1 = 'C';
                break;

              case 3: // '\003'
                c1 = '@';
                break;

              default:
                c1 = '\026';
                break;
            }
            ac1[i] = (char)(c ^ c1);
        }

        return (new String(ac1)).intern();
    }

    // pre-step of the string decoding: flips a single-character string
    private static final  char[] toXorChars(String s)
    {
        // toCharArray returns a new array, so the XOR in decodeString changes only this copy.
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= '\026';

        return ac;
    }
}
