/*
 * Logs a message, then builds a non-modal message dialog from a localized string and the session's
 * device ID, keeps it hidden and disposes of it at once.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

class PanelToolbarNormal$33 implements Runnable
{
    private final PanelToolbarNormal panel;

    PanelToolbarNormal$33(PanelToolbarNormal _panel)
    {
        panel = _panel;
    }

    public void run()
    {
        Trace.logInfo(decodeText(""), decodeText(""));

        // The message text comes from the panel's resource bundle and the device ID from the
        // panel's session, so both must be available when this runs.
        JDialogMessage d = new JDialogMessage(null, PanelToolbarNormal.messages.getString(decodeText("")),
                                              panel.session.getDeviceID(), false, "");
        d.setModal(false);
        // Kept hidden and then disposed, so the dialog's window resources are released right away.
        d.setVisible(false);
        d.dispose();
    }

    /**
     * Decodes a string constant
     */
    private static String decodeText(String s)
    {
        // XOR with a key cycling every 5 positions; for example index 6 gives 6 % 5 = 1 and key
        // 34.
        char[] cs = s.toCharArray();
        for(int i = 0; i < cs.length; i++)
        {
            int key;
            switch(i % 5)
            {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 116;
                    break;
                default:
                    key = 89;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs);
    }
}
