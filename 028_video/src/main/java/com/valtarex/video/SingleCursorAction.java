/*
 * Applies the single cursor toggle. The panel's selection state follows m_buttonSingleCursor,
 * while the appliance window's mode follows the component returned by getSingleCursorToggle, which
 * is read separately.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SingleCursorAction implements ActionListener
{
    final PanelToolbarNormal panel;
    
    SingleCursorAction(final PanelToolbarNormal panel) {
        this.panel = panel;
    }
    
    public void actionPerformed(final ActionEvent actionEvent) {
        this.panel.setSingleCursorModeSelection(this.panel.m_buttonSingleCursor.isSelected());
        this.panel.m_applianceSession.getApplianceWindow().activateSingleCursorMode(PanelToolbarNormal.getSingleCursorToggle(this.panel).isSelected());
    }
}
