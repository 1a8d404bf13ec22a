/*
 * Requests a video colour depth of 12 from the toolbar's session whenever the action fires,
 * together with the session's current background-refresh flag. Failures surface as IOException and
 * are only logged, so the handler always returns to the event loop without throwing that
 * exception.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelToolbarNormal$19 implements ActionListener
{
    private final PanelToolbarNormal toolbar;

    PanelToolbarNormal$19(PanelToolbarNormal toolbar)
    {
        this.toolbar = toolbar;
    }

    public void actionPerformed(final ActionEvent e)
    {
        try
        {
            final ApplianceSessionInfo applianceSessionInfo = toolbar.session.getPersistentDataReference();
            // The depth is a fixed argument, and the background-refresh flag is taken from the
            // persistent data reference fetched just above on each event.
            toolbar.session.cmdVideoSetColorDepth(12, applianceSessionInfo.isBackgroundRefresh());
        }
        catch (final java.io.IOException err)
        {
            Trace.logError(zkmToString(""), err.getMessage(), err);
        }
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
            // Index 8 gives 8 % 5 = 3, so that character is XORed with 118.
            switch (i % 5)
            {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 23;
                    break;
            }
            cs[index] = (char) (c ^ key);
        }
        return new String(cs);
    }
}
