/*
 * Redraw loop that calls the panel's drawDvc about every 30 ms until the stopped field is set.
 * When PanelToolbar.flag is nonzero, it draws once and exits.
 */
package com.valtarex.video;

public class JPanelAppliance$ThreadDrawDvc extends Thread {
    boolean stopped = false;
    final JPanelAppliance panel;

    public JPanelAppliance$ThreadDrawDvc(JPanelAppliance panelAppliance) {
        this.panel = panelAppliance;
        this.stopped = false;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        int flag = PanelToolbar.flag;
        while (!this.stopped) {
            try {
                Thread.sleep(30L);
            } catch (InterruptedException e) {
            }
            // If stop was requested during the sleep, the loop skips the draw and the while test
            // then ends it.
            if (flag == 0 && this.stopped) {
                continue;
            }
            this.panel.drawDvc();
            if (flag != 0) {
                break;
            }
        }
    }
}
