/*
 * Waits 200 ms and then drops the panel's references so that they can be garbage-collected. When
 * PanelToolbar.flag is 0, that covers the frame buffers, image, graphics, producer, model, cursor
 * and mouse settings. The session reference is cleared in every case.
 */
package com.valtarex.video;

final class JPanelAppliance$1 implements Runnable {
    final JPanelAppliance appliance;

    JPanelAppliance$1(JPanelAppliance panelAppliance) {
        this.appliance = panelAppliance;
    }

    @Override // java.lang.Runnable
    public void run() {
        int flag = PanelToolbar.flag;
        try {
            // An interrupt only ends the delay early; the clearing below still runs.
            Thread.sleep(200L);
        } catch (InterruptedException e) {
        }
        if (flag == 0) {
            if (this.appliance.frameBuffers != null) {
                // Each buffer slot is nulled before the array itself, so no other holder of the
                // array keeps the frames reachable.
                for (int index = 0; index < this.appliance.frameBuffers.length; index++) {
                    this.appliance.frameBuffers[index] = null;
                }
                this.appliance.frameBuffers = null;
            }
            this.appliance.frameImage = null;
            this.appliance.frameGraphics = null;
            this.appliance.frameProducer = null;
            this.appliance.model = null;
            this.appliance.cursor = null;
            this.appliance.mouseSettings = null;
        }
        // Runs after the other fields are cleared, whatever the flag, so the session is released
        // last.
        this.appliance.session = null;
    }
}
