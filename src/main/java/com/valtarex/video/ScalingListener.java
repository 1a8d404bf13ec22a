/*
 * On each action event, applies the width and height fixed at construction to the toolbar panel's
 * appliance session through a new GuiUtils instance, passing false as the second argument.
 */
package com.valtarex.video;

final class ScalingListener implements java.awt.event.ActionListener {

    ScalingListener(PanelToolbarNormal toolbar, int width, int height) {
        panel = toolbar;
        scaleWidth = width;
        scaleHeight = height;
    }

    public void actionPerformed(java.awt.event.ActionEvent e) {
        GuiUtils guiUtils = new GuiUtils();
        guiUtils.setScaling(panel.m_applianceSession, false, scaleWidth,
                scaleHeight);
    }

    final int scaleWidth;
    final int scaleHeight;
    final PanelToolbarNormal panel;
}
