/*
 * Waits 200 ms, then, if PanelToolbar.flowFlag read before the wait was 0, nulls each element of
 * the array reached through _access$000 and then the array itself. It then clears three more
 * fields through the _access$ setters, along with imageBuffer, cursor and mouseSettings. The
 * session field is nulled last in every case.
 */
package com.valtarex.video;

// Releases the panel's resources after a short delay.
class JPanelAppliance$1 implements Runnable {
    private final JPanelAppliance panel;

    JPanelAppliance$1(JPanelAppliance panel) {
        this.panel = panel;
    }

    public void run() {
        // The flag is read once before sleeping, so a change during the 200 ms wait does not alter
        // which branch runs.
        int flowFlag = PanelToolbar.flowFlag;
        try {
            Thread.sleep(200);
        }
        catch(InterruptedException ignored) {
        }

        JPanelAppliance target = this.panel;
        if(flowFlag == 0) {
            if(JPanelAppliance._access$000(this.panel) != null) {
                int index = 0;
                while(index < JPanelAppliance._access$000(this.panel).length) {
                    JPanelAppliance._access$000(this.panel)[index] = null;
                    ++index;
                    if(flowFlag != 0) {
                        return;
                    }

                    if(flowFlag != 0) {
                        break;
                    }
                }

                JPanelAppliance._access$002(this.panel, null);
            }

            JPanelAppliance._access$102(this.panel, null);
            JPanelAppliance._access$202(this.panel, null);
            JPanelAppliance._access$302(this.panel, null);
            this.panel.imageBuffer = null;
            this.panel.cursor = null;
            this.panel.mouseSettings = null;
            target = this.panel;
        }

        // This runs whether or not the branch was taken; target refers to this.panel on both
        // paths.
        target.session = null;
    }
}
