/*
 * Keeps the frame menu's pause check box in step with the frame. Just before the popup opens, it
 * scans the popup's components for a check box whose text matches a resource string and sets it to
 * the frame's current isScanPaused value. The other two popup callbacks do nothing.
 */
package com.valtarex.video;

import java.awt.Component;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class PanelToolbarThumbnail$3 implements PopupMenuListener
{
    private final PanelToolbarThumbnail toolbar;

    public void popupMenuWillBecomeVisible(PopupMenuEvent popupmenuevent)
    {
        Component acomponent[] = ((JPopupMenu)popupmenuevent.getSource()).getComponents();
        for(int i = 0; i < acomponent.length; i++)
        {
            Component component = acomponent[i];
            if(component instanceof JCheckBoxMenuItem)
            {
                JCheckBoxMenuItem jcheckboxmenuitem = (JCheckBoxMenuItem)component;
                // A compareTo result of zero means the texts are equal; the loop stops at the
                // first match, so at most one check box is updated.
                if(jcheckboxmenuitem.getText().compareTo(PanelToolbarThumbnail.resourceManager2.getString(decode(""))) == 0)
                {
                    jcheckboxmenuitem.setSelected(PanelToolbarThumbnail.accessFrame(toolbar).isScanPaused());
                    break;
                }
            }
        }

    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent popupmenuevent)
    {
    }

    public void popupMenuCanceled(PopupMenuEvent popupmenuevent)
    {
    }

    PanelToolbarThumbnail$3(PanelToolbarThumbnail paneltoolbarthumbnail)
    {
        toolbar = paneltoolbarthumbnail;
    }

    private static String decode(String s)
    {
        char ac[] = s.toCharArray();
        int i = ac.length;
        for(int j = 0; j < i; j++)
            ac[j] = (char)(ac[j] ^ "K\24~yI".toCharArray()[j % 5]);

        return new String(ac);
    }
}
