package com.valtarex.video;

import com.valtarex.lib.util.ThreadContinuous;

import javax.swing.SwingUtilities;

class ApplianceSessionAERP$ThreadInactivityTimeout extends ThreadContinuous {
    int secondsInactive;
    int minutesInactive;
    int timeoutMinutes;
    private final ApplianceSessionAERP session;

    ApplianceSessionAERP$ThreadInactivityTimeout(ApplianceSessionAERP applianceSessionAERP, int n) {
        super(decode(""), 1000L);
        this.session = applianceSessionAERP;
        this.minutesInactive = 0;
        this.secondsInactive = 0;
        this.timeoutMinutes = 0;
        this.minutesInactive = 0;
        this.secondsInactive = 0;
        this.timeoutMinutes = n;
    }

    protected void performTask() {
        SwingUtilities.invokeLater(new ApplianceSessionAERP$3(this));
    }

    static ApplianceSessionAERP _access$1300(ApplianceSessionAERP$ThreadInactivityTimeout timeoutThread) {
        return timeoutThread.session;
    }

    private static String decode(String string) {
        char[] cArray = string.toCharArray();
        int n = cArray.length;
        int n2 = 0;
        while (n2 < n) {
            cArray[n2] = (char)(cArray[n2] ^ "\u001d|\u000e\u001f>".charAt(n2 % 5));
            ++n2;
        }
        return new String(cArray);
    }
}
