/*
 * Key listener that moves the open popup one menu button left or right with the arrow keys while a
 * menu is dropped down. It finds the button whose popup is visible in the toolbar's ordered button
 * list, closes that popup, opens the neighbour's and marks the key event consumed. Other keys are
 * left alone, and so is any key while no menu is down.
 */
package com.valtarex.video;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

class PanelToolbar$KeyAdapterMenu extends KeyAdapter
{

    @Override
    public void keyPressed(KeyEvent e)
    {
        int indexMac;
// The labelled block only gives both arrow branches a shared exit; breaking out of it ends the
// method.
label0:
        {
            if(!PanelToolbar.isMenuDown(toolbar))
                return;
            if(e.getKeyCode() == KeyEvent.VK_LEFT)
            {
                e.consume();
                Vector buttons = PanelToolbar$PanelMenuButtons.getMenuButtonList(toolbar.menuButtons);
                // The scan starts at index 1 because the first button has no left neighbour, so
                // Left on the first menu does nothing and never wraps. For example, with three
                // buttons and menu 2 open, menu 2 closes and menu 1 opens.
                for(int i = 1; i < buttons.size(); i++)
                {
                    PanelToolbar$MenuButton button = (PanelToolbar$MenuButton)buttons.get(i);
                    if(PanelToolbar$MenuButton.isMenuVisibleFor(button))
                    {
                        PanelToolbar$MenuButton.closeMenuFor(button);
                        button = (PanelToolbar$MenuButton)buttons.get(i - 1);
                        PanelToolbar$MenuButton.showMenuFor(button);
                        button.repaint();
                        break;
                    }
                }

                break label0;
            }
            if(e.getKeyCode() != KeyEvent.VK_RIGHT)
                break label0;
            e.consume();
            Vector buttons = PanelToolbar$PanelMenuButtons.getMenuButtonList(toolbar.menuButtons);
            // The scan stops before the last index for the same reason, so Right on the last menu
            // does nothing; with menu 0 of three open, menu 1 opens. Only the first visible popup
            // found is switched.
            for(indexMac = 0; indexMac < buttons.size() - 1; indexMac++)
            {
                PanelToolbar$MenuButton button = (PanelToolbar$MenuButton)buttons.get(indexMac);
                if(PanelToolbar$MenuButton.isMenuVisibleFor(button))
                {
                    PanelToolbar$MenuButton.closeMenuFor(button);
                    button = (PanelToolbar$MenuButton)buttons.get(indexMac + 1);
                    PanelToolbar$MenuButton.showMenuFor(button);
                    button.repaint();
                    break;
                }
            }

        }
    }

    final PanelToolbar toolbar;

    private PanelToolbar$KeyAdapterMenu(PanelToolbar toolbar1)
    {
        super();
        toolbar = toolbar1;
    }

    /**
     * Ignores its PanelToolbar$1 argument and delegates to the private constructor; the popup
     * passes null for it.
     */
    PanelToolbar$KeyAdapterMenu(PanelToolbar toolbar1, PanelToolbar$1 unused)
    {
        this(toolbar1);
    }
}
