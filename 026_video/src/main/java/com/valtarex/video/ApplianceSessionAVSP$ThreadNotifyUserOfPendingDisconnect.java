/*
 * Starts itself on construction and tells the user that a disconnect is coming. It builds a
 * three-argument message from the server name, the given userName and text chosen by mode, and
 * records a session event for that mode. In locked mode without reserve mode it appends an extra
 * line. It shows the result through Message.show between calls to _access$2602 with false and
 * true.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.Message;

import java.text.MessageFormat;

class ApplianceSessionAVSP$ThreadNotifyUserOfPendingDisconnect extends Thread {

    /**
     * Selects the branch in run; values 0 to 6 have their own case, and any other value goes to
     * default.
     */
    int mode;

    String userName;

    private final ApplianceSessionAVSP session;

    private ApplianceSessionAVSP$ThreadNotifyUserOfPendingDisconnect(ApplianceSessionAVSP session,
            String userName, int mode) {
        this.session = session;
        // This entry is logged on the constructing thread, before the new thread starts.
        Trace.logInfo(zkmToString(""),
                zkmToString(""));
        this.userName = userName;
        this.mode = mode;
        // start() comes after userName and mode are set, so run reads the values passed in.
        start();
    }

    public void run() {
        Trace.logInfo(zkmToString(""),
                zkmToString(""));
        String title = BrandNaming.getServerName(session.wasStartedFromCommandLine(), true);
        String subMessage = "";
        Object args[] = null;
        // The extra text is added only when locked mode is on and reserve mode is off; being
        // locked with reserve mode active adds nothing.
        if (session.isLockedMode()) {
            if (!session.isReserveModeActive()) {
                subMessage += ApplianceSessionAVSP.O.getString(zkmToString(""));
            }
        }
        // Every branch assigns a three-element args array, so the format call after the switch
        // never gets null.
        switch (mode) {
        case 0:
            Trace.logInfo(zkmToString(""),
                    zkmToString(""));
            args = new Object[3];
            args[0] = title;
            args[1] = userName;
            args[2] = ApplianceSessionAVSP.O.getString(zkmToString(""));
            session.logEventSession(2, ApplianceSessionAVSP.O
                    .getString(zkmToString("")));
            break;
        case 1:
            Trace.logInfo(zkmToString(""),
                    zkmToString(""));
            args = new Object[3];
            args[0] = title;
            args[1] = userName;
            args[2] = ApplianceSessionAVSP.O.getString(zkmToString(""));
            session.logEventSession(2, ApplianceSessionAVSP.O
                    .getString(zkmToString("")));
            break;
        case 2:
            Trace.logInfo(zkmToString(""),
                    zkmToString(""));
            // Modes 2 and 3 first format an inner message around a brand name, so args[2] holds
            // formatted text rather than a direct getString result.
            Object innerArgs[] = new Object[1];
            innerArgs[0] = BrandNaming.getApplianceName(session.wasStartedFromCommandLine(),
                    true);
            String innerMessage = MessageFormat.format(ApplianceSessionAVSP.O
                    .getString(zkmToString("")), innerArgs);
            args = new Object[3];
            args[0] = title;
            args[1] = userName;
            args[2] = innerMessage;
            session.logEventSession(2, ApplianceSessionAVSP.O
                    .getString(zkmToString("")));
            break;
        case 3:
            Trace.logInfo(zkmToString(""),
                    zkmToString(""));
            innerArgs = new Object[1];
            innerArgs[0] = BrandNaming.getDsrIqName(session.wasStartedFromCommandLine(),
                    true);
            innerMessage = MessageFormat.format(ApplianceSessionAVSP.O
                    .getString(zkmToString("")), innerArgs);
            args = new Object[3];
            args[0] = title;
            args[1] = userName;
            args[2] = innerMessage;
            session.logEventSession(2, ApplianceSessionAVSP.O
                    .getString(zkmToString("")));
            break;
        case 4:
            Trace.logInfo(zkmToString(""),
                    zkmToString(""));
            args = new Object[3];
            args[0] = title;
            args[1] = userName;
            args[2] = ApplianceSessionAVSP.O.getString(zkmToString(""));
            // Mode 4 is the one branch that passes 3 instead of 2 to logEventSession and hands
            // over its text without a getString lookup.
            session.logEventSession(3, zkmToString(""));
            break;
        case 5:
            Trace.logInfo(zkmToString(""),
                    zkmToString(""));
            args = new Object[3];
            args[0] = title;
            args[1] = userName;
            args[2] = ApplianceSessionAVSP.O.getString(zkmToString(""));
            session.logEventSession(2, ApplianceSessionAVSP.O
                    .getString(zkmToString("")));
            break;
        case 6:
            Trace.logInfo(zkmToString(""),
                    zkmToString(""));
            args = new Object[3];
            args[0] = title;
            args[1] = userName;
            args[2] = ApplianceSessionAVSP.O.getString(zkmToString(""));
            session.logEventSession(2, ApplianceSessionAVSP.O
                    .getString(zkmToString("")));
            break;
        default:
            Trace.logInfo(zkmToString(""),
                    zkmToString(""));
            args = new Object[3];
            args[0] = title;
            args[1] = userName;
            args[2] = ApplianceSessionAVSP.O.getString(zkmToString(""));
            session.logEventSession(2, ApplianceSessionAVSP.O
                    .getString(zkmToString("")));
        }
        String message = MessageFormat.format(ApplianceSessionAVSP.O
                .getString(zkmToString("")), args);
        // subMessage is appended after formatting, so braces or quotes in it are not read as
        // pattern syntax.
        message += subMessage;
        ApplianceSessionAVSP._access$2602(session, false);
        Message.show(null, message);
        ApplianceSessionAVSP._access$2602(session, true);
    }

    /**
     * The ApplianceSessionAVSP$1 parameter is unused; this constructor only forwards to the
     * private one.
     */
    ApplianceSessionAVSP$ThreadNotifyUserOfPendingDisconnect(ApplianceSessionAVSP arg0, String arg1,
            int arg2, ApplianceSessionAVSP$1 x3) {
        this(arg0, arg1, arg2);
    }

    // Decodes an XOR-encoded string literal.
    private static String zkmToString(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            // The five keys repeat by i % 5; for example, character 11 uses 24.
            switch (i % 5) {
            case 0:
                key = 125;
                break;
            case 1:
                key = 24;
                break;
            case 2:
                key = 111;
                break;
            case 3:
                key = 14;
                break;
            default:
                key = 12;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars);
    }
}
