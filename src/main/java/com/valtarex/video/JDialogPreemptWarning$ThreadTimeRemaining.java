/*
 * Runs a repeating background task for the preemption warning dialog. The constructor passes a
 * 1000 millisecond interval to its ThreadContinuous base and keeps the dialog and a starting count
 * of seconds. Each performTask run hands a countdown updater to the Swing event thread, so this
 * worker thread never touches the components directly.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ThreadContinuous;

import javax.swing.SwingUtilities;

class JDialogPreemptWarning$ThreadTimeRemaining extends ThreadContinuous
{

    /**
     * Seconds left in the countdown. It is set last in the constructor, after the base setup and
     * the trace call.
     */
    int remainingSeconds;
    final JDialogPreemptWarning warning;

    JDialogPreemptWarning$ThreadTimeRemaining(JDialogPreemptWarning warning, int seconds)
    {
        super(decodeText(""), 1000L);
        remainingSeconds = 0;
        this.warning = warning;
        Trace.logInfo(decodeText(""), decodeText(""));
        remainingSeconds = seconds;
    }

    protected void performTask()
    {
        Trace.logInfo(decodeText(""), decodeText(""));
        // Swing components must only be changed on the event dispatch thread, so the update goes
        // through invokeLater, with this thread passed as the updater's source of state.
        SwingUtilities.invokeLater(new JDialogPreemptWarning$ThreadTimeRemaining$CountdownUpdater(this));
    }

    /**
     * Returns a new string in which each char of s is XORed with one of five key chars, picked by
     * the char's index mod 5.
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
                c1 = '\007';
                break;

            case 1: // '\001'
                c1 = '\007';
                break;

            case 2: // '\002'
                c1 = 'D';
                break;

            case 3: // '\003'
                c1 = 'x';
                break;

            default:
                c1 = ' ';
                break;
            }
            ac[j] = (char)(c ^ c1);
        }

        return new String(ac);
    }
}
