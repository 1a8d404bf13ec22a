/*
 * Menu listener that acts only when the menu is selected: it logs an info line, then passes the
 * value from _access$1100(owner) to _access$1200 with the owner. Cancel and deselect events are
 * ignored.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

class PanelToolbarNormal$7 implements MenuListener {
    private final PanelToolbarNormal owner;

    PanelToolbarNormal$7(PanelToolbarNormal normal) {
        owner = normal;
    }

    public void menuCanceled(MenuEvent event) {}

    public void menuDeselected(MenuEvent event) {}

    public void menuSelected(MenuEvent event) {
        Trace.logInfo(zkmToString(""),
                zkmToString(""));
        // The argument is read from the owner at selection time, so each opening of the menu uses
        // the current value.
        PanelToolbarNormal._access$1200(owner, PanelToolbarNormal._access$1100(owner));
    }

    // Decodes an XOR-masked string constant.
    private static String zkmToString(String s) {
        // Keys 51, 117, 121, 107 and 45 repeat every five characters, so index 3 uses key 107.
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int index = 0; index < length; index++) {
            int index1 = index;
            char c = chars[index1];
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 51;
                    break;
                case 1:
                    mask = 117;
                    break;
                case 2:
                    mask = 121;
                    break;
                case 3:
                    mask = 107;
                    break;
                default:
                    mask = 45;
                    break;
            }
            chars[index1] = (char) (c ^ mask);
        }
        return new String(chars);
    }
}
