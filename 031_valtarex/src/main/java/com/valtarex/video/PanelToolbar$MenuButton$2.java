/*
 * Popup listener that keeps the toolbar's menu-down flag in step with the button's popup; both
 * KeyAdapterMenu and the hide wait read that flag. When the popup hides or is cancelled, the
 * button is repainted so that its sunken border, drawn only while the popup is visible, goes away.
 */
package com.valtarex.video;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class PanelToolbar$MenuButton$2
    implements PopupMenuListener
{

    public void popupMenuWillBecomeVisible(PopupMenuEvent e)
    {
        PanelToolbar.setMenuDown(button.toolbar, true);
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
    {
        button.repaint();
        PanelToolbar.setMenuDown(button.toolbar, false);
    }

    public void popupMenuCanceled(PopupMenuEvent e)
    {
        button.repaint();
        PanelToolbar.setMenuDown(button.toolbar, false);
    }

    final PanelToolbar$MenuButton button;
    final PanelToolbar toolbar;

    PanelToolbar$MenuButton$2(PanelToolbar$MenuButton menubutton, PanelToolbar toolbar1)
    {
        button = menubutton;
        toolbar = toolbar1;
    }
}
