/*
 * Mouse listener for a PanelToolbar$MenuButton that drives its hover highlight and the toolbar's
 * mouseOver flag, tells the button's owner which menu button the pointer entered, and opens the
 * button's popup menu on press.
 */
package com.valtarex.video;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PanelToolbar$9 extends MouseAdapter {
    private final PanelToolbar$MenuButton menuButton;
    private final PanelToolbar toolbar;
    PanelToolbar$9(PanelToolbar$MenuButton button, PanelToolbar toolbar){
        this.menuButton = button;
        this.toolbar=toolbar;
    }
    public void mouseEntered(MouseEvent e)
        {
            menuButton.hovered = true;
            // Setting mouseOver makes the idle wait in PanelToolbar$4 cancel the hide while the
            // pointer is on this button.
            menuButton.toolbar.mouseOver = true;
            // The owner is notified after hovered is set, so it sees this button already marked as
            // hovered.
            menuButton.owner.notifyMouseInMenuButton(menuButton);
            menuButton.repaint();
            menuButton.toolbar.lastActivityTime = System.currentTimeMillis();
        }
                        public void mouseExited(MouseEvent e)
        {
                menuButton.hovered = false;
                menuButton.toolbar.mouseOver = false;
                menuButton.repaint();
                menuButton.toolbar.lastActivityTime = System.currentTimeMillis();
        }

                    public void mousePressed(MouseEvent e)
        {
            // A press while the popup is already visible does nothing; only a press with the popup
            // hidden calls showMenu.
            if(!menuButton.popupMenu.isVisible())
            {
                menuButton.showMenu();
            }
        }
    }
