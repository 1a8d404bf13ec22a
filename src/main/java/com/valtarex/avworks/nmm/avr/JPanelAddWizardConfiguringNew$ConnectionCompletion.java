/*
 * One-shot latch between the wizard's connection code and its progress thread. connectionComplete
 * sets the flag and wakes every waiter. waitUntilConnectionComplete waits up to the given
 * milliseconds for the flag. reset clears it for another attempt. All three methods synchronize on
 * this object, which wait and notifyAll require.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.debug.Trace;

class JPanelAddWizardConfiguringNew$ConnectionCompletion {
    private boolean connected;
    final JPanelAddWizardConfiguringNew wizardPanel;
    private static final String[] decodedStrings;

    // Strings are stored XOR-masked and decoded once when the class is loaded.
    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", ""
        };
        decodedStrings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            decodedStrings[n] = decode(encoded[n]);
        }
    }

    /**
     * XORs each character with one of five fixed values chosen by its index modulo 5, so indices 0
     * and 5 use the same value. Interning makes equal results share one instance.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int mask;
            switch (n % 5) {
                case 0:
                    mask = 26;
                    break;
                case 1:
                    mask = 118;
                    break;
                case 2:
                    mask = 49;
                    break;
                case 3:
                    mask = 20;
                    break;
                default:
                    mask = 106;
                    break;
            }
            chars[n] = (char) (chars[n] ^ mask);
        }
        return new String(chars).intern();
    }

    public JPanelAddWizardConfiguringNew$ConnectionCompletion(JPanelAddWizardConfiguringNew wizardPanel) {
        this.wizardPanel = wizardPanel;
        this.connected = false;
    }

    public synchronized void reset() {
        Trace.logInfo(decodedStrings[1], decodedStrings[0]);

        this.connected = false;
    }

    /**
     * Waits only when AmpControllerAvr.mode is 0 and the flag is not yet set; otherwise it returns
     * the flag at once. A single wait can end by timeout or by an early wake-up, so
     * ProgressRunnable calls it in a loop. A timeout of 0 waits without limit.
     */
    public synchronized boolean waitUntilConnectionComplete(int timeout) {
        int i = AmpControllerAvr.mode;
        Trace.logInfo(decodedStrings[10], decodedStrings[9]);
        try {
            if (i == 0) {
                if (this.connected) {
                    Trace.logInfo(decodedStrings[8], decodedStrings[11]);
                } else {
                    Trace.logInfo(decodedStrings[4], decodedStrings[5]);
                    wait(timeout);
                }
            }
        } catch (InterruptedException e) {
            // An interrupt ends the wait early; the flag is returned as it stands, and the
            // thread's interrupt status stays cleared.
            Trace.logInfo(decodedStrings[7], decodedStrings[6]);
        }
        return this.connected;
    }

    public synchronized void connectionComplete() {
        Trace.logInfo(decodedStrings[2], decodedStrings[3]);

        this.connected = true;
        notifyAll();
    }
}
