/*
 * Handles the refresh action by logging it and asking the session to refresh the pane. An
 * IOException from that request is logged as an error and not rethrown, so the action returns
 * normally either way.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

final class RefreshPaneListener implements ActionListener
{
    public void actionPerformed(ActionEvent e)
    {
        Trace.logInfo(RefreshPaneListener.strings[2], RefreshPaneListener.strings[1]);
        try {this.toolbar.m_applianceSession.cmdRefreshPane();}
        catch(IOException ie)
        {
            Trace.logError(RefreshPaneListener.strings[0], RefreshPaneListener.strings[3], ie);
        }
    }
    
    RefreshPaneListener(PanelToolbarNormal toolbar)
    {
        this.toolbar = toolbar;
    }
    
    final PanelToolbarNormal toolbar;
    
    /** Encoded strings used for logging. */
    private static final String strings[] =
    {
        xorDecode(toXorChars("")),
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
            ac[0] = (char)(ac[0] ^ 0x1a);
        return ac;
    }

    /**
     * XORs each character with one of five constants chosen by its index modulo 5, then interns
     * the result so equal strings share one instance.
     */
    private static String xorDecode(char ac[])
    {
        for(int i = 0; i < ac.length; i++)
            ac[i] = (char)(ac[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 26 : 72 : 50 : 89 : 103));

        return (new String(ac)).intern();
    }
}
