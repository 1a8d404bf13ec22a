/*
 * Runs one tick of the preemption warning's countdown: it shows the remaining seconds on the
 * dialog and counts down. Once the count falls below zero, it stops the countdown thread,
 * terminates the session and hides the dialog.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

class JDialogPreemptWarning$ThreadTimeRemaining$CountdownUpdater
    implements Runnable
{

    private final JDialogPreemptWarning$ThreadTimeRemaining remaining;

    JDialogPreemptWarning$ThreadTimeRemaining$CountdownUpdater(JDialogPreemptWarning$ThreadTimeRemaining remaining)
    {
        this.remaining = remaining;
    }

    public void run()
    {
        try
        {
            Trace.logInfo(decodeText(""), (new StringBuffer()).append(decodeText("")).append(remaining.remainingSeconds).toString());
            if(remaining.remainingSeconds >= 0)
            {
                // The post-decrement shows the current value and then lowers it. Starting from 2,
                // three ticks show 2, 1 and 0, and the fourth sees -1 and takes the else branch.
                remaining.warning.setTimeoutText(remaining.remainingSeconds--);
            } else
            {
                Trace.logInfo(decodeText(""), decodeText(""));
                remaining.stopThread();
                remaining.warning.session.terminateSession();
                remaining.warning.setVisible(false);
            }
        }
        catch(Exception exception)
        {
            // Any failure, including one from terminating the session, is logged and ends the
            // tick; nothing is rethrown.
            Trace.logError(decodeText(""), exception.getMessage(), exception);
        }
    }

    /**
     * Uses the same XOR scheme as the other decoders, with its own five keys.
     */
    private static String decodeText(String s)
    {
        char ac[] = s.toCharArray();
        int i = ac.length;
        for(int j = 0; j < i; j++)
        {
            char c = ac[j];
            char c1;
            switch(j % 5)
            {
            case 0: // '\0'
                c1 = '\r';
                break;

            case 1: // '\001'
                c1 = '0';
                break;

            case 2: // '\002'
                c1 = '5';
                break;

            case 3: // '\003'
                c1 = '\n';
                break;

            default:
                c1 = '*';
                break;
            }
            ac[j] = (char)(c ^ c1);
        }

        return new String(ac);
    }
}
