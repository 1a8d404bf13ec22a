/*
 * A background thread that calls panel.drawDvc about every 30 ms. It stops when stopped is set or
 * when PanelToolbar.flowFlag is nonzero after a draw.
 */
package com.valtarex.video;

////////////////////////////////////////////////////////////////
//Inner Class ThreadDrawDvc
/////////////////////////////////////////////////////////////////
public class JPanelAppliance$ThreadDrawDvc extends Thread {
    /**
     * Package-visible so other code in the package can set it to end the loop.
     */
    boolean stopped;
    private final JPanelAppliance panel;

    public JPanelAppliance$ThreadDrawDvc(final JPanelAppliance panel) {
        super();
        this.panel = panel;
        this.stopped = false;
        this.stopped = false;
    }

    public void run() {
        while(!this.stopped) {
            try {
                Thread.sleep(30);
            }
            catch(InterruptedException ignored) {
            }

            // Rechecked after the sleep so that no draw happens once a stop has been asked for
            // during the wait.
            if(this.stopped) {
                continue;
            }

            this.panel.drawDvc();
            if(PanelToolbar.flowFlag != 0) {
                break;
            }
        }
    }
}
