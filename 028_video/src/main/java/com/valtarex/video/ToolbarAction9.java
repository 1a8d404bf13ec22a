/*
 * Action listener that sets the toolbar's connection mode to 9, passing the toolbar's own
 * hasValidConnectionType result as the second argument.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToolbarAction9 implements ActionListener {
    final PanelToolbarNormal toolbar;
    public void actionPerformed(ActionEvent actionevent)
{
    PanelToolbarNormal.setConnectionMode(toolbar, PanelToolbarNormal.hasValidConnectionType(toolbar), 9);
}
    
    ToolbarAction9(PanelToolbarNormal toolbar) {
        this.toolbar = toolbar;
    }
}
