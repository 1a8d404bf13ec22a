/*
 * Mouse listener that keeps lastActivityTime current on every handled event and, on a click,
 * copies the pin button's selected state into lockedInPlace and saves it in the session's
 * persistent data.
 */
package com.valtarex.video;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PanelToolbar$8 extends MouseAdapter {
    private final PanelToolbar toolbar;

    PanelToolbar$8(PanelToolbar toolbar){
        this.toolbar=toolbar;
    }

    public void mouseEntered(MouseEvent e)
        {
            toolbar.lastActivityTime = System.currentTimeMillis();
        }
        public void mouseExited(MouseEvent e)
        {
            toolbar.lastActivityTime = System.currentTimeMillis();
        }
                public void mousePressed(MouseEvent e)
        {
            toolbar.lastActivityTime = System.currentTimeMillis();
        }

        public void mouseReleased(MouseEvent e)
        {
            toolbar.lastActivityTime = System.currentTimeMillis();
        }

                public void mouseClicked(MouseEvent e)
        {
            // While forcedVisible is set, clicks change neither the lock nor the saved pin state.
            if(!toolbar.forcedVisible)
            {
                // lockedInPlace is set before hideToolbar runs; PanelToolbar$4 also cancels its
                // hide whenever it is true.
                toolbar.lockedInPlace = toolbar.pinButton.isSelected();
                toolbar.hideToolbar();
                // When getPersistentDataReference returns null, the pin state still applies to the
                // toolbar but is not stored.
                ApplianceSessionInfo info = toolbar.session.getPersistentDataReference();
                if(info != null)
                {
                    info.setPinPushed(toolbar.lockedInPlace);
                }
            }
        }
    }
