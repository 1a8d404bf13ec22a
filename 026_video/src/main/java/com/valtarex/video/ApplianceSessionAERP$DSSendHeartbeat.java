/*
 * Background thread, started by its own constructor, that makes two timed checks every 500 ms
 * while _access$1500 is true. If _access$4200 is not -1 and _access$4300 is true, it calls
 * _access$4500 each time more than _access$4400 has passed since _access$1800. It counts how many
 * such calls in a row found the same _access$4200 value. Separately, it calls _access$4800
 * whenever the time since _access$4100 exceeds _access$4700. An IOException from either check ends
 * the thread.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

class ApplianceSessionAERP$DSSendHeartbeat extends Thread {
    /**
     * Number of consecutive sends during which _access$4200 kept the value held in lastSentValue.
     */
    int unansweredCount;
    int lastSentValue;
    private final ApplianceSessionAERP session;

    ApplianceSessionAERP$DSSendHeartbeat(ApplianceSessionAERP applianceSessionAERP) {
        this.session = applianceSessionAERP;
        this.unansweredCount = 0;
        this.lastSentValue = 0;
        // Starting in the constructor means the checks begin as soon as the object exists.
        this.start();
    }

    public void run() {
        while (ApplianceSessionAERP._access$1500(this.session)) {
            try {
                // Taken at the top of the pass, before any heartbeat work, and compared with
                // _access$4700 below.
                long l = System.currentTimeMillis() - ApplianceSessionAERP._access$4100(this.session);
                if (ApplianceSessionAERP._access$4200(this.session) != -1) {
                    boolean bl = ApplianceSessionAERP._access$4300(this.session);
                    if (bl) {
                        long l2 = System.currentTimeMillis() - ApplianceSessionAERP._access$1800(this.session);
                        if (l2 > ApplianceSessionAERP._access$4400(this.session)) {
                            Trace.logInfo(decode(""), decode("") + l2 + decode("") + ApplianceSessionAERP._access$4200(this.session) + decode("") + this.unansweredCount);
                            ApplianceSessionAERP._access$4500(this.session);
                            // Resetting this time to now keeps sends more than the _access$4400
                            // interval apart.
                            ApplianceSessionAERP._access$1802(this.session, System.currentTimeMillis());
                            // Example with _access$2500 returning 3: a fresh value 7 sets the
                            // count to 1, two more sends with 7 unchanged reach 3 and call
                            // _access$4600 once, and a fourth send makes 4 without calling it
                            // again, since the test is equality.
                            if (this.lastSentValue == ApplianceSessionAERP._access$4200(this.session)) {
                                ++this.unansweredCount;
                                if (this.unansweredCount == ApplianceSessionAERP._access$2500()) {
                                    ApplianceSessionAERP._access$4600(this.session);
                                    this.session.clearTotalVideoPacketsReceivedSinceLastConfirm();
                                }
                            } else {
                                // A changed value restarts the count at 1 and becomes the value
                                // being tracked.
                                this.unansweredCount = 1;
                                this.lastSentValue = ApplianceSessionAERP._access$4200(this.session);
                            }
                        }
                    }
                }
                if (l > ApplianceSessionAERP._access$4700()) {
                    Trace.logInfo(decode(""), decode("") + l);
                    ApplianceSessionAERP._access$4800(this.session);
                }
                try {
                    // The sleep sets how often both checks run; an interrupt only starts the next
                    // pass early.
                    this.sleep(500L);
                }
                catch (InterruptedException interruptedException) {
                }
            }
            catch (IOException iOException) {
                Trace.logError(decode(""), decode("") + iOException.getMessage(), iOException);
                // An IOException ends the thread without the closing log line.
                return;
            }
        }
        Trace.logInfo(decode(""), decode(""));
    }

    private static String decode(String string) {
        char[] cArray = string.toCharArray();
        int n = cArray.length;
        int n2 = 0;
        while (n2 < n) {
            cArray[n2] = (char)(cArray[n2] ^ "9j\u0011@K".charAt(n2 % 5));
            ++n2;
        }
        return new String(cArray);
    }
}
