/*
 * Runs on the Swing event thread and opens the popup of the menu button at index 0, then repaints
 * that button so it draws its sunken border.
 */
package com.valtarex.video;

final class PanelToolbar$6$1
    implements Runnable
{

    public void run()
    {
        int indexMac = 0;
        PanelToolbar$MenuButton menuButton = PanelToolbar$PanelMenuButtons.getMenuButton(outer.toolbar.menuButtons, indexMac);
        PanelToolbar$MenuButton.showMenuFor(menuButton);
        menuButton.repaint();
    }

    final PanelToolbar$6 outer;

    PanelToolbar$6$1(PanelToolbar$6 toolbar6)
    {
        super();
        outer = toolbar6;
    }
}
