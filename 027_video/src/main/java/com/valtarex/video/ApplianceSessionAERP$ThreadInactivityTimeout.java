/*
 * A ThreadContinuous task whose performTask posts a ThreadInactivityTimeout$1 to the Swing event
 * thread with invokeLater, so in this code the idle counters change only there. The constructor
 * passes 1000L to ThreadContinuous and stores the timeout in minutes. _access$1300 gives the
 * posted runnable the session.
 */
package com.valtarex.video;

import com.valtarex.lib.util.ThreadContinuous;

import javax.swing.SwingUtilities;

class ApplianceSessionAERP$ThreadInactivityTimeout extends ThreadContinuous {
    int idleMinutes = 0;
    int idleSeconds = 0;
    /**
     * Minutes without activity before the dialog appears; set once, by the constructor.
     */
    int timeoutMinutes = 0;
    private final ApplianceSessionAERP session;

    ApplianceSessionAERP$ThreadInactivityTimeout(ApplianceSessionAERP session, int timeoutMinutes) {
        super(decode(""), 1000L);
        this.session = session;
        this.idleMinutes = 0;
        this.idleSeconds = 0;
        this.timeoutMinutes = timeoutMinutes;
    }

    protected void performTask() {
        // Each call posts a fresh runnable; the counting happens when it runs, not here.
        SwingUtilities.invokeLater(new ApplianceSessionAERP$ThreadInactivityTimeout$1(this));
    }

    static ApplianceSessionAERP _access$1300(ApplianceSessionAERP$ThreadInactivityTimeout timeout) {
        return timeout.session;
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 1;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
