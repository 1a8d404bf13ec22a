/*
 * A one-shot thread that waits 400 ms, clears the panel's focusImage and redraws, so the redraw
 * runs without the focus image.
 */
package com.valtarex.video;

class JPanelAppliance$ThreadDrawDvcNotFocus extends Thread {
    private final JPanelAppliance panel;

    public JPanelAppliance$ThreadDrawDvcNotFocus(final JPanelAppliance panel) {
        super();
        this.panel = panel;
    }

    public void run() {
        try {
            Thread.sleep(400);
        }
        catch(InterruptedException ignored) {
        }

        this.panel.focusImage = null;
        this.panel.drawDvc();
    }
}
