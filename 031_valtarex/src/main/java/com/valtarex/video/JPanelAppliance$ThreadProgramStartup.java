/*
 * Startup repaint helper that the constructor starts. While the session runs and startupState
 * stays 1000, it marks the whole panel dirty and repaints it once a second, at most 20 times. It
 * then clears the panel's startupThread reference.
 */
package com.valtarex.video;

public class JPanelAppliance$ThreadProgramStartup extends Thread {
    final JPanelAppliance panel;

    public JPanelAppliance$ThreadProgramStartup(JPanelAppliance panelAppliance) {
        this.panel = panelAppliance;
        // Starting inside the constructor means the panel's session must already be set before
        // this object is created, because run reads it at once.
        start();
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        int flag = PanelToolbar.flag;
        while (this.panel.session.isSessionRunning()) {
            if (flag != 0) {
                break;
            }
            // startupRepaintCount lives on the panel and is not reset here, so the limit of 20
            // counts across every startup thread the panel creates.
            if (this.panel.startupRepaintCount >= 20 || this.panel.startupState != 1000) {
                break;
            }
            this.panel.startupRepaintCount++;
            this.panel.updateDirtyRegion(0, 0, this.panel.panelWidth, this.panel.panelHeight);
            this.panel.repaint();
            try {
                sleep(1000L);
            } catch (InterruptedException e) {
            }
        }
        // Cleared on every exit path, which lets the panel create a new startup thread later.
        this.panel.startupThread = null;
    }
}
