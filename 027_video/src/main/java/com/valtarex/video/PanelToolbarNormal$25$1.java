/*
 * Logs a message and then builds a non-modal message dialog, keeps it hidden and disposes of it at
 * once, so nothing stays on screen. PanelToolbarNormal$25 starts it on a new thread on Linux and
 * Solaris just before showing the manual video adjust dialog.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

class PanelToolbarNormal$25$1 implements Runnable
{
    private final PanelToolbarNormal$25 outerListener;

    PanelToolbarNormal$25$1(PanelToolbarNormal$25 _outer)
    {

        outerListener = _outer;
    }
    public void run()
    {
        Trace.logInfo(decodeText(""), decodeText(""));

        // The dialog gets no owner frame.
        JDialogMessage d = new JDialogMessage(null, false);
        d.setModal(false);
        d.setVisible(false);
        d.dispose();
    }

    /**
     * Decodes a string constant
     */
    private static String decodeText(String s)
    {
        // XOR with a key cycling every 5 positions; index 3 uses key 1, so applying the routine
        // twice restores the input.
        char[] cs = s.toCharArray();
        for(int i = 0; i < cs.length; i++)
        {
            int key;
            switch(i % 5)
            {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 58;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs);
    }
}
