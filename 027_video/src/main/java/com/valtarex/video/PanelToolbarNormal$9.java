/*
 * Action listener that switches the session to full scale. It sets the full-scale flag, clears
 * auto-scale, forces the decimation factor down to 1, stores the data and sends cmdFullScale. A
 * pane refresh follows only when the video already matches the paned size on both axes and the
 * decimation factor had to be lowered. Errors are logged through Trace.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelToolbarNormal$9 implements ActionListener {
    private final PanelToolbarNormal owner;

    PanelToolbarNormal$9(PanelToolbarNormal normal) {
        owner = normal;
    }

    public void actionPerformed(ActionEvent event) {
        boolean skipGuards = PanelToolbar.skipGuards;
        ApplianceSessionInfo persistentData = owner.session.getPersistentData();
        short videoHeight = persistentData.getVideoHeight();
        Exception error;
        if (!skipGuards) {
            if (videoHeight == persistentData.getPanedHeight()
                    && persistentData.getVideoWidth() != persistentData.getPanedWidth()) {}
            try {
                // Zeroing this makes scaleValue start at 0, which later means no refresh unless
                // the matching-size branch sets it to 1.
                videoHeight = 0;
            } catch (Exception ex) {
                error = ex;
                Trace.logError(zkmToString(""), zkmToString(""), error);
                return;
            }
        }
        try {
            short scaleValue = videoHeight;
            persistentData.setFullScale(true);
            persistentData.setAutoScale(false);
            int value = persistentData.getVideoHeight();
            short limit = persistentData.getPanedHeight();
            ApplianceSession session;
            block1: {
                block2: {
                    block3: {
                        if (!skipGuards) {
                            // Heights are compared first, then widths; only a full match reaches
                            // the decimation check that can set scaleValue.
                            if (value == limit) {
                                value = persistentData.getVideoWidth();
                                limit = persistentData.getPanedWidth();
                                if (skipGuards) {
                                    break block3;
                                }
                                if (value == limit) {
                                    value = persistentData.getDecimationFactor();
                                    limit = 1;
                                    if (skipGuards) {
                                        break block3;
                                    }
                                    // Example: video 1024x768, pane 1024x768, factor 2 gives 2 >
                                    // 1, so the factor becomes 1, scaleValue becomes 1 and the
                                    // fallback check is skipped.
                                    if (value > limit) {
                                        persistentData.setDecimationFactor(1);
                                        scaleValue = 1;
                                        if (!skipGuards) {
                                            break block2;
                                        }
                                    }
                                }
                            }
                            // Reached when the sizes differ or the factor was already at most 1;
                            // for a 1024x768 video in an 800x600 pane with factor 2, the factor is
                            // still lowered to 1 but scaleValue stays 0.
                            value = persistentData.getDecimationFactor();
                            if (skipGuards) {
                                break block1;
                            }
                            limit = 1;
                        }
                    }
                    if (value > limit) {
                        persistentData.setDecimationFactor(1);
                    }
                }
                owner.session.setPersistentData(persistentData);
                session = owner.session;
                // With skipGuards set, the size checks are skipped, the factor is lowered only
                // when video height exceeds paned height, and the pane is refreshed without
                // cmdFullScale.
                if (skipGuards) {
                    session.cmdRefreshPane();
                    return;
                }
                session.cmdFullScale();
                value = scaleValue;
            }
            // A scaleValue of 0 ends here after cmdFullScale; only 1 goes on to cmdRefreshPane.
            if (value == 0) {
                return;
            }
            session = owner.session;
            session.cmdRefreshPane();
            return;
        } catch (Exception ex) {
            error = ex;
        }
        // Failures from any of the session calls end up here and are logged, not rethrown.
        Trace.logError(zkmToString(""), zkmToString(""), error);
    }

    // Decodes an XOR-masked string constant.
    private static String zkmToString(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int index = 0; index < length; index++) {
            int index1 = index;
            char c = chars[index1];
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 123;
                    break;
                case 1:
                    mask = 92;
                    break;
                case 2:
                    mask = 73;
                    break;
                case 3:
                    mask = 78;
                    break;
                default:
                    mask = 90;
                    break;
            }
            chars[index1] = (char) (c ^ mask);
        }
        return new String(chars);
    }
}
