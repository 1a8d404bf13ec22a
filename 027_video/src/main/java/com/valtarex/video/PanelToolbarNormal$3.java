package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Takes a picture of the viewer and writes it to file.
 */
class PanelToolbarNormal$3 implements ActionListener
{
    private final PanelToolbarNormal panel;

    /**
     * Constructor - gets a reference to the parent panel
     */
    PanelToolbarNormal$3(PanelToolbarNormal p)
    {
        panel = p;
    }

    /**
     * Called when the toolbar button is clicked
     */
    public void actionPerformed(ActionEvent evt)
    {
        Trace.logInfo(decodeText(""), decodeText(""));

        // Show the wait cursor while capturing
        PanelToolbarNormal.getViewerPanel(panel).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // Capture screen and write to file.
        new GuiUtils().captureToFile(PanelToolbarNormal.getViewerPanel(panel));

        PanelToolbarNormal.getViewerPanel(panel).setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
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
                    key = 25;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 100;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs);
    }
}
