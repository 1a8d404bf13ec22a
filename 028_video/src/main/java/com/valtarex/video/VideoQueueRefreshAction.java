/*
 * Toolbar action that refreshes the video while the appliance panel's video queue sleep time is
 * deactivated. It fetches the panel once and reactivates the sleep time after refreshVideo
 * returns.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VideoQueueRefreshAction implements ActionListener {
    
    VideoQueueRefreshAction(PanelToolbarNormal toolbar) {
        this.toolbar = toolbar;
    }
    
    final PanelToolbarNormal toolbar;
    public void actionPerformed(ActionEvent actionevent)
{
    AppliancePanel appliancepanel = PanelToolbarNormal.getAppliancePanel(toolbar);
    appliancepanel.setVideoQueueSleepTimeDeactivated();
    PanelToolbarNormal.refreshVideo(toolbar);
    appliancepanel.setVideoQueueSleepTimeActivated();
}
    
}
