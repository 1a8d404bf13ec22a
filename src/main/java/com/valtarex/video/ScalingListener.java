package com.valtarex.video;

final class ScalingListener implements java.awt.event.ActionListener {

    ScalingListener(PanelToolbarNormal paneltoolbarnormal, int i, int j) {
        panel = paneltoolbarnormal;
        scaleWidth = i;
        scaleHeight = j;
    }

    public void actionPerformed(java.awt.event.ActionEvent actionevent) {
        GuiUtils guiutils = new GuiUtils();
        guiutils.setScaling(panel.m_applianceSession, false, scaleWidth,
                scaleHeight);
    }

    final int scaleWidth;
    final int scaleHeight;
    final PanelToolbarNormal panel;
}
