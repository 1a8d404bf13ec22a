/*
 * Toolbar action that captures the panel's frame to a file while showing a busy cursor. It logs
 * first, sets the wait cursor on the frame, runs GuiUtils.captureToFile on that frame, then
 * restores the default cursor. getFrame is called afresh for each step rather than cached.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PanelToolbarNormal$3
    implements ActionListener
{
/* class PanelToolbarNormal.3 */
    final PanelToolbarNormal panel;
    /**
     * Two entries, used as the two arguments of the info log.
     */
    private static final String strings[];

    /**
     * Each entry is built by XOR-ing every character with one of five keys chosen by index modulo
     * 5, then interned.
     */
    static         
    {
        String decoded[] = new String[2];
        char chars[] = "".toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 72;
                break;

            case 1:
                key = 66;
                break;

            case 2:
                key = 33;
                break;

            case 3:
                key = 104;
                break;

            default:
                key = 98;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        decoded[0] = (new String(chars)).intern();
        chars = "".toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 72;
                break;

            case 1:
                key = 66;
                break;

            case 2:
                key = 33;
                break;

            case 3:
                key = 104;
                break;

            default:
                key = 98;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        decoded[1] = (new String(chars)).intern();
        strings = decoded;
    }

    
    PanelToolbarNormal$3(PanelToolbarNormal panel)
    {
        this.panel = panel;
        
    }

    public void actionPerformed(ActionEvent actionevent)
    {

        Trace.logInfo(strings[0], strings[1]);
        // Predefined cursor 3 is Cursor.WAIT_CURSOR in AWT.
        PanelToolbarNormal.getFrame(panel).setCursor(Cursor.getPredefinedCursor(3));
		new GuiUtils().captureToFile(PanelToolbarNormal.getFrame(panel));
        // Cursor 0 is Cursor.DEFAULT_CURSOR. The restore sits outside any finally block, so an
        // exception from captureToFile leaves the wait cursor set and propagates to the caller.
        PanelToolbarNormal.getFrame(panel).setCursor(Cursor.getPredefinedCursor(0));
        
        return;
    }

}
