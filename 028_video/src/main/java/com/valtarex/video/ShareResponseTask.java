/*
 * Shows the share-response dialog for a session, applies the user's choice and reports it back to
 * the session. run brings the window to the front and builds the dialog. It blocks until the
 * dialog closes, then reads the answer. An accepting answer marks the connection shared and may
 * lower the video scaling and restart video. The answer is then sent back, and the session's
 * dialog reference and active flag are cleared.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Frame;

final class ShareResponseTask implements Runnable
{
    private static final String strings[] = {
        xorToString(toCharsXor("")), xorToString(toCharsXor("")), xorToString(toCharsXor("")), xorToString(toCharsXor("")), xorToString(toCharsXor(""))
    };
    final boolean shared;
    final short shareType;
    final int channel;
    final String description;
    final ApplianceSessionAVSP session;

    ShareResponseTask(ApplianceSessionAVSP applianceSessionAVSP, boolean flag, short word0, int i, String s)
    {
        session = applianceSessionAVSP;
        shared = flag;
        shareType = word0;
        channel = i;
        description = s;
    }

    public void run()
    {
        try
        {
            session.getApplianceWindow().bringWindowToTop();
            // A shared request uses the constructor that carries the share type, channel and
            // description. The second check below replaces that dialog with the plain one when
            // ApplianceSession.flag is nonzero.
            if(shared)
            {
                ApplianceSessionAVSP.setShareResponseDialog(session, new JDialogShareResponse((Frame)session.getApplianceWindow(), session, shareType, channel, description, ApplianceSessionAVSP.getShareDialogOption(session)));
            }
            if(!shared || ApplianceSession.flag != 0)
            {
                ApplianceSessionAVSP.setShareResponseDialog(session, new JDialogShareResponse((Frame)session.getApplianceWindow(), session, ApplianceSessionAVSP.getShareDialogOption(session)));
            }
            // Modality is set before setVisible, so setVisible waits until the user closes the
            // dialog, and the answer read next is already final.
            ApplianceSessionAVSP.getShareResponseDialog(session).setModal(true);
            ApplianceSessionAVSP.getShareResponseDialog(session).setVisible(true);
            // If the dialog reference has already been cleared, the answer stays 1, which takes
            // neither the accept branch nor any scaling change.
            int i = 1;
            if(ApplianceSessionAVSP.getShareResponseDialog(session) != null)
                i = ApplianceSessionAVSP.getShareResponseDialog(session).getShareResponse();
            Trace.logInfo(strings[0], (new StringBuilder()).append(strings[4]).append(i).toString());
            // Answers 2 and 3 both accept the share: the connection is marked shared and its type
            // becomes 3.
            if(i == 2 || i == 3)
            {
                session.setConnectionShared(true);
                session.setConnectionType(3);
                // Only scaling modes above 1 are lowered: the settings are reset to mode 1 at
                // 640x480, copied into the live reference, and then video restarts. A failure here
                // is only logged, so the response below is still sent.
                if(session.getPersistentDataReference().isScalingEnabled() && session.getPersistentDataReference().getScalingMode() > 1)
                {
                    Object obj = null;
                    try
                    {
                        ApplianceSessionInfo applicationsessioninfo = session.getPersistentData();
                        applicationsessioninfo.setScalingMode(1);
                        applicationsessioninfo.setWidth((short)640);
                        applicationsessioninfo.setHeight((short)480);
                        session.getPersistentDataReference().copyFrom(applicationsessioninfo);
                        Trace.logInfo(strings[1], strings[3]);
                        session.cmdStartVideo();
                    }
                    catch(Exception exception)
                    {
                        Trace.logError(strings[2], exception.getMessage(), exception);
                    }
                }
            }
            // The original shared flag and share type go back together with the chosen answer. The
            // dialog reference and the active flag are cleared only after sending.
            ApplianceSessionAVSP.sendShareResponse(session, shared, shareType, i);
            ApplianceSessionAVSP.setShareResponseDialog(session, ((JDialogShareResponse) (null)));
            ApplianceSessionAVSP.setShareDialogActive(session, false);
        }
        catch(Exception exception1)
        {
            // propagate the exception unchanged, checked or not
            throw ShareResponseTask.<RuntimeException>rethrow(exception1);
        }
    }
    
    private static char[] toCharsXor(String str) {
        char[] chArr = str.toCharArray();
        if(chArr.length < 2) {
            chArr[0] ^= '-';
        }
        return chArr;
    }

private static String xorToString(char[] chArr) {

    int m = 0;

    for (int l = chArr.length; m < l; ++m) {
        chArr[m] ^= m % 5 != 3 ? (m % 5 != 2 ? (m % 5 != 1 ? (m % 5 != 0 ? '-' : '\u001C')
        : '\u001B') : '-')
        : 'C';
    }

    return (new String(chArr)).intern();
}

    /**
     * The cast to T is erased at runtime, so a checked exception passes through unwrapped. The
     * RuntimeException return type lets the caller write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
