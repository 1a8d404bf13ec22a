/*
 * Swaps a toolbar menu item's icon as its armed state changes: an armed item shows its rollover
 * icon, any other state restores its normal icon, and a null icon for that state leaves the
 * current icon in place.
 */
package com.valtarex.video;

import javax.swing.JMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*package*/ class PanelToolbarNormal$MenuItemToolbar$1 implements ChangeListener
    {
        private final PanelToolbarNormal$MenuItemToolbar toolbar;

		/*package*/ PanelToolbarNormal$MenuItemToolbar$1(PanelToolbarNormal$MenuItemToolbar toolbar)
        {
            this.toolbar = toolbar;
        }

		public void stateChanged(ChangeEvent e)
        {
            boolean g = PanelToolbar.skipGuards;

            // The event source is the item this listener was added to; with
            // PanelToolbar.skipGuards set, the null checks and the early return are skipped, so an
            // armed item has both setIcon calls run, rollover first.
            if (((JMenuItem) e.getSource()).isArmed())
            {
                if (!g)
                {
                    if (toolbar.rolloverIcon == null)
                    {
                        return;
                    }
                }

                toolbar.setIcon(toolbar.rolloverIcon);

                if (!g)
                {
                    return;
                }
            }

            if (!g)
            {
                if (toolbar.normalIcon == null)
                {
                    return;
                }
            }

            toolbar.setIcon(toolbar.normalIcon);
        }
    }
