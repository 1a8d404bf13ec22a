/*
 * Keeps a thumbnail-size menu's check marks in step with the parent window each time the menu
 * opens. Every item is first deselected, and an item is reselected only if its text equals the
 * resource label for the window's current size. Deselection and cancellation do nothing.
 */
package com.valtarex.video;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

final class ThumbnailSizeMenuListener
    implements MenuListener {

    final PanelToolbarThumbnail thumbnail;

    ThumbnailSizeMenuListener(PanelToolbarThumbnail panel) {
        thumbnail = panel;
    }

    public void menuDeselected(MenuEvent event) {
    }

    public void menuCanceled(MenuEvent event) {
    }

    public void menuSelected(MenuEvent event) {
        // The event source is cast to JMenu, so this listener must be registered only on a JMenu.
        JMenu menu = (JMenu)event.getSource();
        for(int i = 0; i < menu.getItemCount(); i++) {
            JMenuItem item = menu.getItem(i);
            item.setSelected(false);
            // Select only the item whose label matches the current thumbnail size
            switch(PanelToolbarThumbnail.getParentWindow(thumbnail).getThumbnailSize()) {
            // The current size is read again for every item. Sizes 2, 5, 8 and 11 map to resource
            // keys s[0], s[1], s[3] and s[2], and any other size leaves every item deselected. For
            // size 8, only an item whose text equals RES.getString(s[3]) exactly, case included,
            // is selected.
            case 8:
                if(item.getText().compareTo(PanelToolbarThumbnail.RES.getString(s[3])) == 0)
                    item.setSelected(true);
                break;

            case 5:
                if(item.getText().compareTo(PanelToolbarThumbnail.RES.getString(s[1])) == 0)
                    item.setSelected(true);
                break;

            case 2:
                if(item.getText().compareTo(PanelToolbarThumbnail.RES.getString(s[0])) == 0)
                    item.setSelected(true);
                break;

            case 11:
                if(item.getText().compareTo(PanelToolbarThumbnail.RES.getString(s[2])) == 0)
                    item.setSelected(true);
                break;
            }
        }

    }

    private static char[] toXorChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 5;
        return chars;
    }

    private static String xorDecode(char chars[]) {
        int j = chars.length;
        for(int i = 0; i < j; i++)
            switch(i % 5) {
            case 0:
                chars[i] ^= 120;
                break;

            case 1:
                chars[i] ^= 40;
                break;

            case 2:
                chars[i] ^= 2;
                break;

            case 3:
                chars[i] ^= 97;
                break;

            case 4:
                chars[i] ^= 5;
                break;
            }

        return (new String(chars)).intern();
    }

    private static final String s[];

    static {
		
        String decoded[] = new String[4];
		decoded[0] = xorDecode(toXorChars(""));
		decoded[1] = xorDecode(toXorChars(""));
		decoded[2] = xorDecode(toXorChars(""));
		decoded[3] = xorDecode(toXorChars(""));

        s = decoded;
    }
}
