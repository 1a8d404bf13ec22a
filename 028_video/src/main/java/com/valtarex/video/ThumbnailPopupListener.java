package com.valtarex.video;

import java.awt.Component;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class ThumbnailPopupListener implements PopupMenuListener
{
    /** Invoked when the popup menu is canceled; nothing to do. */
    public void popupMenuCanceled(PopupMenuEvent e)
    {
    }

    /** Invoked when the popup menu will become invisible; nothing to do. */
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
    {
    }

    /** Syncs the matching check box item with the scan pause state before the menu is shown. */
    public void popupMenuWillBecomeVisible(PopupMenuEvent e)
    {
        int _flag = ApplianceSession.flag;
        
        JPopupMenu _menu = (JPopupMenu)e.getSource();
        Component _comp[] = _menu.getComponents();

        for(int _i = 0; _i < _comp.length; _i++)
        {
            if ((_comp[_i] instanceof JCheckBoxMenuItem) &&
                (((JCheckBoxMenuItem)_comp[_i]).getText().compareTo(PanelToolbarThumbnail.RES.getString(ThumbnailPopupListener.resourceKey)) == 0))
            {
                ((JCheckBoxMenuItem) _comp[_i]).setSelected(PanelToolbarThumbnail.getParentWindow(this.toolbar).isScanPaused());
                if(_flag == 0)
                    return;
            }

            if(_flag != 0)
                return;
        }
        
    }

    /**
     * Constructor.
     */
    ThumbnailPopupListener(PanelToolbarThumbnail jbean)
    {
        super();
        this.toolbar = jbean;
    }
    
    final PanelToolbarThumbnail toolbar;
    
    
    // ********************************
    // STRING BASED XOR CODE STARTS HERE
    // ********************************    
    
    private static final String resourceKey = xorDecode(toXorChars(""));

    private static char[] toXorChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] = (char)(ac[0] ^ 0x29);
        return ac;
    }

    private static String xorDecode(char ac[])
    {
        for(int i = 0; i < ac.length; i++)
            ac[i] = (char)(ac[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 41 : 92 : 3 : 96 : 119));

        return (new String(ac)).intern();
    }
    
    // ********************************
    // STRING BASED XOR CODE ENDS HERE
    // ********************************
}
