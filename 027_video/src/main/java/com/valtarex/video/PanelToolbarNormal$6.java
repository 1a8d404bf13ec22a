/*
 * Action listener that starts a worker thread running PanelToolbarNormal$6$1 and then flips the
 * selection of the check box menu item fetched with _access$1000.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

class PanelToolbarNormal$6 implements ActionListener {
    private final PanelToolbarNormal owner;

    PanelToolbarNormal$6(PanelToolbarNormal normal) {
        owner = normal;
    }

    public void actionPerformed(ActionEvent event) {
        // The thread is started before the toggle, so the worker and the selection change can run
        // in either order.
        new Thread(new PanelToolbarNormal$6$1(this)).start();
        JCheckBoxMenuItem item = PanelToolbarNormal._access$1000(owner);
        boolean selected = PanelToolbarNormal._access$1000(owner).isSelected();
        if (!PanelToolbar.skipGuards) {
            selected = !selected;
        }
        item.setSelected(selected);
    }

    /**
     * Static accessor returning the listener's owner to code outside this class.
     */
    static PanelToolbarNormal _access$900(PanelToolbarNormal$6 listener) {
        return listener.owner;
    }
}
