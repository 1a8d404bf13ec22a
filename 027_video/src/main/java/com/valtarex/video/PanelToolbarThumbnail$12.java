/*
 * Opens help from the help menu item, passing the toolbar's label to Help.launchHelp; that item is
 * only placed in the menu when the label is non-empty.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelToolbarThumbnail$12 implements ActionListener
{
    private final PanelToolbarThumbnail toolbar;

    public void actionPerformed(ActionEvent actionevent)
    {
        Help.launchHelp(PanelToolbarThumbnail.accessLabel(toolbar), decode(""));
    }

    PanelToolbarThumbnail$12(PanelToolbarThumbnail paneltoolbarthumbnail)
    {
        toolbar = paneltoolbarthumbnail;
    }

    /**
     * Same cyclic five-character XOR as the other listeners, with its own key.
     */
    private static String decode(String s)
    {
        char ac[] = s.toCharArray();
        int i = ac.length;
        for(int j = 0; j < i; j++)
            ac[j] = (char)(ac[j] ^ "\26V&>W".toCharArray()[j % 5]);

        return new String(ac);
    }
}
