/*
 * Marks the current thumbnail size in the size submenu each time it is selected: every item is
 * first deselected, then the item whose text matches the resource string for the frame's
 * getThumbnailSize value is selected.
 */
package com.valtarex.video;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

class PanelToolbarThumbnail$6 implements MenuListener
{
    private final PanelToolbarThumbnail toolbar;

    public void menuCanceled(MenuEvent menuevent)
    {
    }

    public void menuDeselected(MenuEvent menuevent)
    {
    }

    public void menuSelected(MenuEvent menuevent)
    {
        JMenu jmenu = (JMenu)menuevent.getSource();
        // Clearing each item before matching keeps a selection left from an earlier size from
        // surviving.
        for(int i = 0; i < jmenu.getItemCount(); i++)
        {
            JMenuItem jmenuitem = jmenu.getItem(i);
            jmenuitem.setSelected(false);
            // Only the sizes 5, 8, 11 and 2 have a case, and any other value leaves every item
            // cleared. For a size of 8, only the item whose text equals that case's resource
            // string ends up selected.
            switch(PanelToolbarThumbnail.accessFrame(toolbar).getThumbnailSize())
            {
            case 5: // '\005'
                if(jmenuitem.getText().compareTo(PanelToolbarThumbnail.resourceManager2.getString(decode(""))) == 0)
                    jmenuitem.setSelected(true);
                break;

            case 8: // '\b'
                if(jmenuitem.getText().compareTo(PanelToolbarThumbnail.resourceManager2.getString(decode(""))) == 0)
                    jmenuitem.setSelected(true);
                break;

            case 11: // '\013'
                if(jmenuitem.getText().compareTo(PanelToolbarThumbnail.resourceManager2.getString(decode(""))) == 0)
                    jmenuitem.setSelected(true);
                break;

            case 2: // '\002'
                if(jmenuitem.getText().compareTo(PanelToolbarThumbnail.resourceManager2.getString(decode(""))) == 0)
                    jmenuitem.setSelected(true);
                break;
            }
        }

    }

    PanelToolbarThumbnail$6(PanelToolbarThumbnail paneltoolbarthumbnail)
    {
        toolbar = paneltoolbarthumbnail;
    }

    private static String decode(String s)
    {
        char ac[] = s.toCharArray();
        int i = ac.length;
        for(int j = 0; j < i; j++)
            ac[j] = (char)(ac[j] ^ "X\16y/\n".toCharArray()[j % 5]);

        return new String(ac);
    }
}
