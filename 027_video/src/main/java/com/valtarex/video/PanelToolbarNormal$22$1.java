/*
 * Runs on its own thread, started by the connected-users action under certain platform conditions.
 * It logs, then builds a non-modal JDialogMessage with no owner, keeps it hidden, and disposes it
 * straight away.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

class PanelToolbarNormal$22$1 implements Runnable
{
    private final PanelToolbarNormal$22 listener;

    PanelToolbarNormal$22$1(PanelToolbarNormal$22 listener)
    {
        this.listener = listener;
    }

    public void run()
    {
        Trace.logInfo(zkmToString(""), zkmToString(""));
        // With a null owner the dialog belongs to no frame. Because setVisible(false) comes before
        // dispose, the dialog is never shown.
        final JDialogMessage dlgMessage = new JDialogMessage(null, false);
        dlgMessage.setModal(false);
        dlgMessage.setVisible(false);
        dlgMessage.dispose();
    }

    /** Decodes an XOR-masked string constant. */
    private static String zkmToString(String s)
    {
        char[] cs = s.toCharArray();
        int length = cs.length;
        for (int i = 0; i < length; i++)
        {
            int index = i;
            char c = cs[index];
            int key;
            // Index 9 gives 9 % 5 = 4 and uses the default key, 3.
            switch (i % 5)
            {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 3;
                    break;
            }
            cs[index] = (char) (c ^ key);
        }
        return new String(cs);
    }
}
