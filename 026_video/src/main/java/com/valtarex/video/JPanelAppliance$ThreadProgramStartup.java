/*
 * A thread that starts itself when constructed. While the session runs, flowFlag is 0, fewer than
 * 20 repaints have been done and startupState is 1000, it marks the whole image dirty and
 * repaints.
 */
package com.valtarex.video;

////////////////////////////////////////////////////////////////
//Inner Class ThreadProgramStartup
/////////////////////////////////////////////////////////////////
public class JPanelAppliance$ThreadProgramStartup extends Thread {
    private final JPanelAppliance panel;

    public JPanelAppliance$ThreadProgramStartup(final JPanelAppliance panel) {
        super();
        this.panel = panel;
        // Because the constructor already starts the thread, calling start() again would throw
        // IllegalThreadStateException.
        this.start();
    }

    public void run() {
        int flowFlag = PanelToolbar.flowFlag;
        // Repaints the whole panel once a second while the session starts up.
        while(this.panel.session.isSessionRunning() && flowFlag == 0
                && this.panel.startupRepaintCount < 20 && this.panel.startupState == 1000) {
            // The counter lives on the panel, so the cap of 20 counts repaints from every startup
            // thread on that panel.
            this.panel.startupRepaintCount++;
            this.panel.updateDirtyRegion(0, 0, this.panel.imageWidth, this.panel.imageHeight);
            this.panel.repaint();
            try {
                sleep(1000);
            }
            catch(InterruptedException ignored) {
            }
        }

        // Clears the panel's reference to this thread once any loop condition fails.
        this.panel.programStartupThread = null;
    }
}
