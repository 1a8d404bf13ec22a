/*
 * Keeps the toolbar's popup-menu flag in step with one menu button's popup. Showing the popup sets
 * the flag, and hiding or cancelling it repaints the button and clears the flag.
 */
package com.valtarex.video;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class MenuPopupVisibilityListener implements PopupMenuListener {
    final PanelToolbar toolbar;
    final PanelToolbar.MenuButton menuButton;

    MenuPopupVisibilityListener(PanelToolbar.MenuButton menuButton, PanelToolbar toolbar) {
        this.menuButton = menuButton;
        this.toolbar = toolbar;
    }

    /**
     * Cancel and will-become-invisible do the same work, so either way of closing clears the flag.
     */
    @Override
    public void popupMenuCanceled(PopupMenuEvent event) {
        menuButton.repaint();
        PanelToolbar.setPopupMenuVisible(toolbar, false);
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
        menuButton.repaint();
        PanelToolbar.setPopupMenuVisible(toolbar, false);
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
        PanelToolbar.setPopupMenuVisible(toolbar, true);
    }
}
