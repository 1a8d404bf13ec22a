/*
 * Captures the video viewer to the clipboard through GuiUtils.captureToClipboard when the action
 * fires. The event is logged first. The viewer is given a wait cursor before the capture and the
 * default cursor after the call returns.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelToolbarNormal$2 implements ActionListener
{
    private final PanelToolbarNormal toolbar;

    PanelToolbarNormal$2(PanelToolbarNormal toolbar)
    {
        this.toolbar = toolbar;
    }

    public void actionPerformed(final ActionEvent e)
    {
        Trace.logInfo(zkmToString(""), zkmToString(""));
        // getVideoViewer is called separately for each step, so every step uses whatever viewer
        // the toolbar returns at that moment.
        PanelToolbarNormal.getVideoViewer(toolbar).setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
        // A new GuiUtils is created per click, and the capture runs on the calling thread between
        // the two cursor changes.
        new GuiUtils().captureToClipboard(PanelToolbarNormal.getVideoViewer(toolbar));
        PanelToolbarNormal.getVideoViewer(toolbar).setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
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
            // Index 4 falls to the default branch, since 4 % 5 = 4, and uses 97.
            switch (i % 5)
            {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 97;
                    break;
            }
            cs[index] = (char) (c ^ key);
        }
        return new String(cs);
    }
}
