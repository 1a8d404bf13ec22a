/*
 * Sends the auto-adjust-video command through the panel's session when the action fires. An
 * IOException from the command is logged and not rethrown, so a failed request leaves the toolbar
 * unchanged.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

/**
 * Asks the appliance to automatically adjust the video
 */
class PanelToolbarNormal$24 implements ActionListener
{
    private final PanelToolbarNormal panel;

    /**
     * Constructor - gets a pointer to the parent panel
     */
    PanelToolbarNormal$24(PanelToolbarNormal p)
    {
        panel = p;
    }

    /**
     * Causes the appliance to auto adjust the video
     */
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // The session performs the request; this listener adds no state of its own.
            panel.session.cmdAutoAdjustVideo();
        }
        catch(IOException ioe)
        {
            // Swallowing the exception keeps a network failure from propagating into the event
            // dispatch code.
            Trace.logError(decodeText(""), decodeText(""), ioe);
        }
    }

    /**
     * Decodes a string constant
     */
    private static String decodeText(String s)
    {
        // Characters are XORed with keys cycling every 5 positions, so index 5 reuses the key of
        // index 0 (27).
        char[] cs = s.toCharArray();
        for(int i = 0; i < cs.length; i++)
        {
            int key;
            switch(i % 5)
            {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 61;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs);
    }
}
