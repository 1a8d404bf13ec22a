/*
 * Popup menu for the toolbar's menu buttons. It installs a KeyAdapterMenu for left/right arrow
 * navigation and asks the toolbar to hide whenever it is made invisible; terminate detaches every
 * popup-menu listener and the key listener.
 */
package com.valtarex.video;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuListener;

public class PanelToolbar$JPopupMenuToolbar extends JPopupMenu
{

    public PanelToolbar$JPopupMenuToolbar(PanelToolbar toolbar1, PanelToolbar$PanelMenuButtons buttons)
    {
        super();
        toolbar = toolbar1;
        this.buttons = buttons;
        keyListener = new PanelToolbar$KeyAdapterMenu(toolbar1, null);
        addKeyListener(keyListener);
    }

    @Override
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        // Every hide request passes through this method, so the toolbar is asked to hide each time
        // the popup closes.
        if(!visible)
            toolbar.hideToolbar();
    }

    public void terminate()
    {
        PopupMenuListener listeners[] = getPopupMenuListeners();
        for(int i = 0; i < listeners.length; i++)
            removePopupMenuListener(listeners[i]);

        // keyListener is nulled after removal so the popup no longer holds the adapter.
        removeKeyListener(keyListener);
        keyListener = null;
    }

    PanelToolbar$PanelMenuButtons buttons;
    PanelToolbar$KeyAdapterMenu keyListener;
    final PanelToolbar toolbar;
}
