/*
 * Reacts to a Swing menu being selected by logging the event and handing the toolbar's
 * serial-menu-selected listener to PanelToolbarNormal.currentSelectedSerialMenuListener. Cancel
 * and deselect events do nothing, so only selecting the menu has an effect.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

class PanelToolbarNormal$17 implements MenuListener
{
    private final PanelToolbarNormal toolbar;

    PanelToolbarNormal$17(PanelToolbarNormal toolbar)
    {
        this.toolbar = toolbar;
    }

    public void menuCanceled(final MenuEvent e)
    {
    }
    
    public void menuDeselected(final MenuEvent e)
    {
    }
    
    public void menuSelected(final MenuEvent e)
    {
        Trace.logInfo(zkmToString(""), zkmToString(""));
        // The listener is fetched on every selection, so whatever getSerialMenuSelectedListener
        // returns at that moment is passed, not a value captured when this object was built.
        PanelToolbarNormal.currentSelectedSerialMenuListener(toolbar, PanelToolbarNormal.getSerialMenuSelectedListener(toolbar));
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
            // Index 11 uses the case-1 key, 114, because 11 % 5 = 1.
            switch (i % 5)
            {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 14;
                    break;
            }
            cs[index] = (char) (c ^ key);
        }
        return new String(cs);
    }
}
