/*
 * Action listener that sets the toolbar's connection mode to 12, passing the toolbar's own
 * hasValidConnectionType result as the second argument.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToolbarAction12 implements ActionListener {
    final PanelToolbarNormal toolbar;
    public void actionPerformed(ActionEvent actionevent)
{
    PanelToolbarNormal.setConnectionMode(toolbar, PanelToolbarNormal.hasValidConnectionType(toolbar), 12);
}
    ToolbarAction12(PanelToolbarNormal toolbar) {
        this.toolbar = toolbar;
    }
}
