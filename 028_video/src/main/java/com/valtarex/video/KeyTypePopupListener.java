/*
 * Bridges a popup menu's show event to the macro popup menu: only popupMenuWillBecomeVisible acts,
 * passing the event to the menu's PopupMenuWillBecomeVisible, while the cancel and hide callbacks
 * do nothing.
 */
package com.valtarex.video;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class KeyTypePopupListener
    implements PopupMenuListener
{

    KeyTypePopupListener(MacroPopupMenu popupMenu, JDialogCreateEditMacro macroDialog)
    {
        menu = popupMenu;
        dialog = macroDialog;
    }

    public void popupMenuCanceled(PopupMenuEvent event)
    {
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent event)
    {
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent event)
    {
        menu.PopupMenuWillBecomeVisible(event);
    }

    final MacroPopupMenu menu;
    final JDialogCreateEditMacro dialog;
}
