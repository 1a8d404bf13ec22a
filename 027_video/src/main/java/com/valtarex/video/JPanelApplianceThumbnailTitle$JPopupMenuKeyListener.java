/*
 * Implements the title's popup menu, which also owns the key adapter that drives its keyboard
 * shortcuts. setKeyAdapter must be called before the menu is hidden, because hiding a visible menu
 * removes that adapter from the invoker and from the title's desktopMgr.
 */
package com.valtarex.video;

import java.awt.event.KeyAdapter;

import javax.swing.DefaultSingleSelectionModel;
import javax.swing.JPopupMenu;

class JPanelApplianceThumbnailTitle$JPopupMenuKeyListener extends JPopupMenu {

    /**
     * Holds the adapter attached by the caller, and is null until setKeyAdapter runs.
     */
    KeyAdapter keyAdapter;

    private final JPanelApplianceThumbnailTitle title;

    private JPanelApplianceThumbnailTitle$JPopupMenuKeyListener(
        JPanelApplianceThumbnailTitle title) {
        super();
        this.title = title;
    }

    public void setVisible(boolean on) {
        // Hiding a visible menu clears its selection and detaches the key adapter
        if (on == false
            && isVisible() == true) {
            ((DefaultSingleSelectionModel) this.getSelectionModel())
                .clearSelection();
            this.getInvoker().removeKeyListener(keyAdapter);
            this.title.desktopMgr.removeKeyListener(keyAdapter);
        }
        // The cleanup runs before the super call so that isVisible still reports the menu as
        // shown; hiding an already hidden menu skips it.
        super.setVisible(on);
    }

    public void setKeyAdapter(KeyAdapter adapter) {
        keyAdapter = adapter;
    }

}
