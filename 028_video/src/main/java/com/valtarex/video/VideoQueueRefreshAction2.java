/*
 * Refreshes the panel's smart card status while the viewer's video queue sleep time is
 * deactivated, then reactivates it right after, all on the calling thread.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VideoQueueRefreshAction2 implements ActionListener
{
    final PanelToolbarNormal panel;
    
    VideoQueueRefreshAction2(final PanelToolbarNormal panel) {
        this.panel = panel;
    }
    
    public void actionPerformed(final ActionEvent actionEvent) {
        PanelToolbarNormal.getVideoViewer(this.panel).setVideoQueueSleepTimeDeactivated();
        PanelToolbarNormal.refreshSmartCardStatus(this.panel);
        PanelToolbarNormal.getVideoViewer(this.panel).setVideoQueueSleepTimeActivated();
    }
}
