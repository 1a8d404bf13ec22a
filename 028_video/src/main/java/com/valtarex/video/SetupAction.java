/*
 * Its only work is asking the panel to refresh its scale menu, on whatever thread delivers the
 * action event.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SetupAction implements ActionListener
{
    final PanelToolbarNormal panel;
    
    SetupAction(final PanelToolbarNormal panel) {
        this.panel = panel;
    }
    
    public void actionPerformed(final ActionEvent actionEvent) {
        PanelToolbarNormal.refreshScaleMenu(this.panel);
    }
}
