/*
 * Counts elapsed ticks for an elapsed-time dialog. ThreadContinuous is given a name and the value
 * 1000L. Each performTask queues a StatusUpdater on the event thread and then increments ticks.
 * The updater reads ticks and writes it to the dialog's status label as minutes:seconds, so 75
 * ticks show as 1:15.
 */
package com.valtarex.lib.gui.dialogs;

import com.valtarex.lib.util.ThreadContinuous;

import javax.swing.SwingUtilities;

/**
 * <p>Inner class for a time elapsed thread.</p>
 */
class JDialogElapsedTime$ThreadTimeElapsed extends ThreadContinuous {

    /**
     * Written on this thread and read by StatusUpdater on the event thread.
     */
    int ticks = 0;
    final JDialogElapsedTime dialog;
    private static final String strings;

    static {
        // the thread name is stored XOR-encoded
        char[] chars = "".toCharArray();
        for (int j = 0; j < chars.length; j++) {
            int i2;
            switch (j % 5) {
                case 0: {
                    i2 = 82;
                    break;
                }
                case 1: {
                    i2 = 115;
                    break;
                }
                case 2: {
                    i2 = 69;
                    break;
                }
                case 3: {
                    i2 = 72;
                    break;
                }
                default: {
                    i2 = 42;
                }
            }
            chars[j] = (char)(chars[j] ^ i2);
        }

        strings = new String( chars ).intern();
    }

    /**
     * Create a elapsed time thread.
     */
    JDialogElapsedTime$ThreadTimeElapsed( JDialogElapsedTime _dialog ) {
        super( strings, 1000L );
        dialog = _dialog;
        ticks = 0;
    }

    /**
     * Update the elapsed time control.
     */
    protected void performTask() {
        // Swing components must be changed on the event dispatch thread, so the label update is
        // queued rather than done here.
        SwingUtilities.invokeLater( new JDialogElapsedTime$ThreadTimeElapsed$StatusUpdater(this));

        ticks++;
    }
}
