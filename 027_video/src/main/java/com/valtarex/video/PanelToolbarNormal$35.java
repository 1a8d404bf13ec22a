/*
 * Sends a mouse-align command through the panel's session when the toolbar action fires. An
 * IOException is logged with its message rather than rethrown, so the toolbar keeps working after
 * a failed command.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

/**
 * Performs a mouse align on the appliance
 */
class PanelToolbarNormal$35 implements ActionListener
{
    private final PanelToolbarNormal panel;

    /**
     * Constructor - gets a pointer to the parent panel
     */
    PanelToolbarNormal$35(PanelToolbarNormal p)
    {
        panel = p;
    }

    /**
     * Called when the mouse align button is pressed
     */
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // The session carries out the alignment; this listener only forwards the request.
            panel.session.cmdMouseAlign();
        }
        catch(IOException ex)
        {
            // The exception's own message is logged along with the exception, which keeps the
            // failure reason in the trace output.
            Trace.logError(decodeText(""), ex.getMessage(), ex);
        }
    }

    /**
     * Decodes a string constant
     */
    private static String decodeText(String s)
    {
        // XOR with a key cycling every 5 positions, e.g. index 4 uses key 11 and index 9 uses it
        // again.
        char[] cs = s.toCharArray();
        for(int i = 0; i < cs.length; i++)
        {
            int key;
            switch(i % 5)
            {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 11;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs);
    }
}
