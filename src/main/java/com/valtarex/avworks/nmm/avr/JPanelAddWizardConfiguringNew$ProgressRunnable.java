/*
 * Advances the wizard's progress bar in steps of 3 while a connection is awaited, and never moves
 * it past 75.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.debug.Trace;

class JPanelAddWizardConfiguringNew$ProgressRunnable
        implements Runnable {
    final JPanelAddWizardConfiguringNew wizardPanel;
    private static final String[] decodedStrings;

    // Strings are stored XOR-masked and decoded once when the class is loaded.
    static {
        String[] encoded = {
                "", ""
        };
        decodedStrings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            decodedStrings[n] = decode(encoded[n]);
        }
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int mask;
            switch (n % 5) {
                case 0:
                    mask = 2;
                    break;
                case 1:
                    mask = 28;
                    break;
                case 2:
                    mask = 118;
                    break;
                case 3:
                    mask = 47;
                    break;
                default:
                    mask = 75;
                    break;
            }
            chars[n] = (char) (chars[n] ^ mask);
        }
        return new String(chars).intern();
    }

    JPanelAddWizardConfiguringNew$ProgressRunnable(JPanelAddWizardConfiguringNew wizardPanel) {
        this.wizardPanel = wizardPanel;
    }

    @Override
    public void run() {
        int i = AmpControllerAvr.mode;
        // Reads the bar's current value on each pass, so jumps made elsewhere are continued from.
        // Starting at 0 it takes 25 steps and stops at 75, since 78 would exceed the limit. In
        // mode 0 each pass first waits up to one second and stops once the connection is complete.
        // In any other mode it advances one step and leaves.
        while (this.wizardPanel.progressBar.getValue() + 3 <= 75) {
            if ((i == 0) && (this.wizardPanel.connectionCompletion.waitUntilConnectionComplete(1000))) {
                break;
            }
            this.wizardPanel.updateProgressBar(this.wizardPanel.progressBar.getValue() + 3);
            if (i != 0) {
                break;
            }
        }
        Trace.logInfo(decodedStrings[1], decodedStrings[0]);


    }
}
