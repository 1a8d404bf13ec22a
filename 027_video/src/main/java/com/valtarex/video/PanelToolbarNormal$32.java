package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Launches the help window.
 */
class PanelToolbarNormal$32 implements ActionListener
{
    private final PanelToolbarNormal panel;

    /**
     * Constructor - gets a reference to the parent panel
     */
    PanelToolbarNormal$32(PanelToolbarNormal p)
    {
        panel = p;
    }

    /**
     * Called when the help button is clicked on the panel
     */
    public void actionPerformed(ActionEvent e)
    {
        // Launch the help system
        Help.launchHelp(PanelToolbarNormal.getParentFrame(panel), decodeText(""));
    }

    /**
     * Decodes a string constant
     */
    private static String decodeText(String s)
    {
        char[] cs = s.toCharArray();
        for(int i = 0; i < cs.length; i++)
        {
            int key;
            switch(i % 5)
            {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 41;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs);
    }
}
