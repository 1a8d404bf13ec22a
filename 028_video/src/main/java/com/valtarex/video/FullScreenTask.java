/*
 * Runs on its own thread and toggles full-screen mode on the appliance window, reached through the
 * starting action's panel and session.
 */
package com.valtarex.video;

final class FullScreenTask implements Runnable
{
    final FullScreenAction action;
    
    FullScreenTask(final FullScreenAction action) {
        this.action = action;
    }
    
    public void run() {
        this.action.panel.m_applianceSession.getApplianceWindow().fullScreenToggle();
    }
}
