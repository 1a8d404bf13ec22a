/*
 * Handles the reject button of the preemption warning dialog: it stops the dialog's countdown
 * thread, sends the rejection through the dialog's session, and then hides and disposes the
 * dialog.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

class JDialogPreemptWarning$RejectButtonListener
    implements ActionListener
{

    private final JDialogPreemptWarning warning;

    JDialogPreemptWarning$RejectButtonListener(JDialogPreemptWarning warning)
    {
        this.warning = warning;
    }

    public void actionPerformed(ActionEvent e)
    {
        // Stopped first because the countdown updater terminates the session itself once the
        // remaining time falls below zero.
        warning.timeRemainingThread.stopThread();
        try
        {
            warning.session.cmdRejectPreemptionRequest();
        }
        catch(IOException ex)
        {
            // A failed send is only logged, and the dialog still closes below.
            Trace.logError(decodeText(""), ex.getMessage(), ex);
        }
        warning.setVisible(false);
        warning.dispose();
    }

    /**
     * Builds the trace context by XORing each character with one of five keys, chosen by index mod
     * 5.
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
                c1 = '\016';
                break;

            case 1: // '\001'
                c1 = '5';
                break;

            case 2: // '\002'
                c1 = 't';
                break;

            case 3: // '\003'
                c1 = 'u';
                break;

            default:
                c1 = 'U';
                break;
            }
            ac[j] = (char)(c ^ c1);
        }

        return new String(ac);
    }
}
