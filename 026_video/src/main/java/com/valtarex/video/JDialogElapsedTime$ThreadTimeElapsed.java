/*
 * Counts seconds for the elapsed-time dialog and posts a label update to the Swing thread each
 * time its task runs. The dialog creates and starts it in setVisible(true), and stops and discards
 * it in setVisible(false).
 */
package com.valtarex.video;

import com.valtarex.lib.util.ThreadContinuous;

import javax.swing.SwingUtilities;

class JDialogElapsedTime$ThreadTimeElapsed extends ThreadContinuous
{
    int elapsedSeconds;
    private final JDialogElapsedTime dialog;

    JDialogElapsedTime$ThreadTimeElapsed(JDialogElapsedTime dialog)
    {
        super(decode(""), 1000L);
        this.dialog = dialog;
        this.elapsedSeconds = 0;
    }

    protected void performTask() {
        // Posting before incrementing makes the first call show the zero-second text; the posted
        // Runnable reads elapsedSeconds, so that field is package-visible.
        SwingUtilities.invokeLater(new JDialogElapsedTime$3(this));
        //update the elapsed time
        this.elapsedSeconds += 1;
    }

    /**
     * Static accessor that lets the posted Runnable reach the private dialog field.
     */
    static JDialogElapsedTime getDialog(JDialogElapsedTime$ThreadTimeElapsed thread)
    {
        return thread.dialog;
    }

    // Decodes a string masked with a repeating five-value XOR key.
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++)
        {
            char c = chars[i];
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars);
    }
}
