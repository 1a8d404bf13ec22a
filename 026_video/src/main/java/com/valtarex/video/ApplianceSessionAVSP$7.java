/*
 * Handles the response to a connection-sharing request. It raises the appliance window, shows a
 * modal JDialogShareResponse, and reads the chosen response once the dialog closes. Responses 2
 * and 3 mark the session shared with connection type 3 and, when auto scale is on with a
 * decimation factor above 1, reset scaling and restart the video. Every response, including the
 * default 1, is then passed to _access$3800, after which null goes to _access$3602 and false to
 * _access$3902.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Frame;

class ApplianceSessionAVSP$7 implements Runnable {

    private final ApplianceSessionAVSP session;

    /**
     * Chooses which JDialogShareResponse constructor runs; when it is false, shareOption,
     * shareSessionId and shareUserName are not passed to the dialog.
     */
    private final boolean hasShareOptions;

    private final short shareOption;

    private final int shareSessionId;

    private final String shareUserName;

    ApplianceSessionAVSP$7(ApplianceSessionAVSP session, boolean hasShareOptions,
            short shareOption, int shareSessionId, String shareUserName) {
        this.session = session;
        this.hasShareOptions = hasShareOptions;
        this.shareOption = shareOption;
        this.shareSessionId = shareSessionId;
        this.shareUserName = shareUserName;
    }

    public void run() {
        // Bring main appliance window to top of 'z' or 'focus' order.
        session.getApplianceWindow().bringWindowToTop();
        if (hasShareOptions) {
            ApplianceSessionAVSP._access$3602(session, new JDialogShareResponse((Frame)session.getApplianceWindow(),
                    session, shareOption, shareSessionId, shareUserName,
                            ApplianceSessionAVSP._access$3700(session)));
        }
        else {
            ApplianceSessionAVSP._access$3602(session, new JDialogShareResponse((Frame)session.getApplianceWindow(), session,
                    ApplianceSessionAVSP._access$3700(session)));
        }
        // setVisible(true) on a modal dialog blocks until the dialog is closed, so the response
        // read below is the final one.
        ApplianceSessionAVSP._access$3600(session).setModal(true);
        ApplianceSessionAVSP._access$3600(session).setVisible(true);
        // Stays 1 if _access$3600 returns null by then, and 1 takes neither shared branch below.
        int shareResponse = 1;
        if (ApplianceSessionAVSP._access$3600(session) != null) {
            shareResponse = ApplianceSessionAVSP._access$3600(session).getShareResponse();
        }
        Trace.logInfo(zkmToString(""),
                new StringBuffer().append(zkmToString(""))
                .append(shareResponse).toString());
        if (shareResponse == 2
                || shareResponse == 3) {
            session.setConnectionShared(true);
            session.setConnectionType(3);
            boolean sendVideoPacket = session.getPersistentDataReference().isAutoScale();
            if (sendVideoPacket) {
                int decimationFactor = session.getPersistentDataReference().getDecimationFactor();
                // A factor of 1 or less needs no change. For example, factor 2 is reset to 1 with
                // a 640 by 480 pane, written back through setAll, and the video is restarted with
                // cmdStartVideo.
                if (decimationFactor > 1) {
                    try {
                        ApplianceSessionInfo persistentData = session.getPersistentData();
                        persistentData.setDecimationFactor(1);
                        persistentData.setPanedWidth((short)640);
                        persistentData.setPanedHeight((short)480);
                        session.getPersistentDataReference().setAll(persistentData);
                        Trace.logInfo(zkmToString(""),
                                zkmToString(""));
                        session.cmdStartVideo();
                    }
                    catch (Exception exp) {
                        Trace.logError(zkmToString(""),
                                exp.getMessage(), exp);
                    }
                }
            }
        }
        ApplianceSessionAVSP._access$3800(session, hasShareOptions, shareOption, shareResponse);
        ApplianceSessionAVSP._access$3602(session, null);
        ApplianceSessionAVSP._access$3902(session, false);
    }

    // Decodes an XOR-encoded string literal.
    private static String zkmToString(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            // The keys cycle by i % 5; for example, character 5 again uses the case 0 key, 54.
            switch (i % 5) {
            case 0:
                key = 54;
                break;
            case 1:
                key = 23;
                break;
            case 2:
                key = 32;
                break;
            case 3:
                key = 38;
                break;
            default:
                key = 127;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars);
    }
}
