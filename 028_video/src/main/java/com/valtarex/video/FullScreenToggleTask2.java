/*
 * Runnable started by FullScreenToggleListener; it reaches the appliance window through the
 * listener's toolbar session and toggles full screen.
 */
package com.valtarex.video;

final class FullScreenToggleTask2 implements Runnable
{
    public void run()
    {
        this.l.toolbar.m_applianceSession.getApplianceWindow().fullScreenToggle();
    }

    FullScreenToggleTask2(FullScreenToggleListener _l)
    {
        super();
        this.l = _l;
    }

    final FullScreenToggleListener l;
}
