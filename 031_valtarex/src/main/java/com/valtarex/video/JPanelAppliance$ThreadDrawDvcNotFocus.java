/*
 * One-shot thread: after 400 ms it clears the panel's focusImage and redraws, so the next frame is
 * painted without that image.
 */
package com.valtarex.video;

class JPanelAppliance$ThreadDrawDvcNotFocus extends Thread {
    final JPanelAppliance panel;

    public JPanelAppliance$ThreadDrawDvcNotFocus(JPanelAppliance panelAppliance) {
        this.panel = panelAppliance;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        try {
            Thread.sleep(400L);
        } catch (InterruptedException e) {
        }
        this.panel.focusImage = null;
        this.panel.drawDvc();
    }
}
