/*
 * Logs an informational message, then builds a message dialog with a localized text and the
 * session's device ID, and immediately hides and disposes it without ever showing it.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

final class DialogDisposeTask implements Runnable
{

    DialogDisposeTask(PanelToolbarNormal jbean)
    {
        super();
        this.toolbar = jbean;
    }
    
    public void run()
    {
        Trace.logInfo(DialogDisposeTask.strings[1], DialogDisposeTask.strings[2]);
        // The dialog is given a null owner, so it is not tied to any parent window.
        JDialogMessage dlg = new JDialogMessage(null,
                                                PanelToolbarNormal.RES.getString(DialogDisposeTask.strings[0]),
                                                this.toolbar.m_applianceSession.getDeviceID(),
                                                false, "");
        // Making the dialog non-modal before hiding it means setVisible(false) cannot be waiting
        // on a modal loop.
        dlg.setModal(false);
        dlg.setVisible(false);
        dlg.dispose();
    }
    
    final PanelToolbarNormal toolbar;
    
    /** Encoded strings used for logging and resource lookups. */
    private static final String strings[] =
    {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    /**
     * Returns the characters of s; a one-character string also has that character XORed with a
     * fixed constant.
     */
    private static char[] toXorChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] = (char)(ac[0] ^ 0x7e);
        return ac;
    }

    /**
     * XORs each character with one of five constants chosen by its index modulo 5 and interns the
     * decoded string.
     */
    private static String xorDecode(char ac[])
    {
        for(int i = 0; i < ac.length; i++)
            ac[i] = (char)(ac[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 126 : 106 : 125 : 127 : 72));

        return (new String(ac)).intern();
    }
}
