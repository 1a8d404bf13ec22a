/*
 * Action listener that switches the session's stored scaling mode to auto-scale, writes the
 * settings back and tells the appliance window that an auto-scale happened.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelToolbarNormal$8 implements ActionListener {
    private final PanelToolbarNormal owner;

    PanelToolbarNormal$8(PanelToolbarNormal normal) {
        owner = normal;
    }

    public void actionPerformed(ActionEvent event) {
        int width = 640;
        int height = 480;
        int count = 1;
        try {
            // Auto-scale is turned on and full-scale off in one update, and the data is handed
            // back through setPersistentData before the window is notified.
            ApplianceSessionInfo persistentData = owner.session.getPersistentData();
            persistentData.setAutoScale(true);
            persistentData.setFullScale(false);
            persistentData.getPanedWidth();
            persistentData.getPanedHeight();
            persistentData.getDecimationFactor();
            owner.session.setPersistentData(persistentData);
            owner.session.getApplianceWindow().notifyAutoScaleOccured();
        } catch (Exception e) {
            Trace.logError(zkmToString(""),
                    zkmToString(""), e);
        }
    }

    // Decodes an XOR-masked string constant.
    private static String zkmToString(String s) {
        // Keys 48, 67, 54, 101 and 113 are picked by position modulo 5, so index 9 uses key 113.
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int index = 0; index < length; index++) {
            int index1 = index;
            char c = chars[index1];
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 48;
                    break;
                case 1:
                    mask = 67;
                    break;
                case 2:
                    mask = 54;
                    break;
                case 3:
                    mask = 101;
                    break;
                default:
                    mask = 113;
                    break;
            }
            chars[index1] = (char) (c ^ mask);
        }
        return new String(chars);
    }
}
