/*
 * Periodic task whose performTask hands the real work to the Swing event dispatch thread, holding
 * the session, two counters that start at zero and a limit set by the caller.
 */
package com.valtarex.video;

import com.valtarex.lib.util.ThreadContinuous;

import javax.swing.SwingUtilities;

class ApplianceSessionAVSP$ThreadInactivityTimeout extends ThreadContinuous
{

    ApplianceSessionAVSP$ThreadInactivityTimeout(final ApplianceSessionAVSP session, int timeoutLimit)
    {
        super(label, 1000L);
        this.session = session;
        timeoutA = 0;
        timeoutB = 0;
        this.timeoutLimit = timeoutLimit;
    }

    protected void performTask()
    {
        // invokeLater only queues the Runnable and returns at once, so anything it changes is
        // changed on the event dispatch thread, not on this one.
        SwingUtilities.invokeLater(new ApplianceSessionAVSP$ThreadInactivityTimeout$1(this));
    }

    private static final String label;

    static 
    {
        // Each character is XORed with one of five keys chosen by its index modulo 5.
        char ac1[] = "".toCharArray();
        for(int j = 0; j < ac1.length; j++)
        {
            char c = ac1[j];
            char c1;
            switch(j % 5)
            {
            case 0: // '\0'
                c1 = ';';
                break;

            case 1: // '\001'
                c1 = '\025';
                break;

            case 2: // '\002'
                c1 = '_';
                break;

            case 3: // '\003'
                c1 = 'F';
                break;

            default:
                c1 = 'L';
                break;
            }
            ac1[j] = (char)(c ^ c1);
        }

        label = (new String(ac1)).intern();
    }

    final ApplianceSessionAVSP session;
    int timeoutA = 0;
    int timeoutB = 0;
    int timeoutLimit = 0;
}
