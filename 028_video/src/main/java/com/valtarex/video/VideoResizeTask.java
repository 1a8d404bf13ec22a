/*
 * Resizes the appliance window to the video window's current bitmap width and height, passing true
 * as the third argument, and then calls initToolbar on that window for the session; the resize
 * always comes before the toolbar initialization.
 */
package com.valtarex.video;

final class VideoResizeTask implements Runnable
{
    public void run()
    {
        this.toolbar.m_applianceSession.getApplianceWindow().resizeVideoWindow(
            PanelToolbarNormal.getVideoWindow(this.toolbar).getBitmapWidth(),
            PanelToolbarNormal.getVideoWindow(this.toolbar).getBitmapHeight(),
            true);
        this.toolbar.m_applianceSession.getApplianceWindow().initToolbar(this.toolbar.m_applianceSession);
    }

    VideoResizeTask(PanelToolbarNormal jbean)
    {
        super();
        this.toolbar = jbean;
    }
    
    final PanelToolbarNormal toolbar;
}
