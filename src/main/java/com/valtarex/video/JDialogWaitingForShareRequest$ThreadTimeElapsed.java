/*
 * Helper thread a dialog starts when it is shown. Each performTask call hands a ProgressBarUpdater
 * for this thread to SwingUtilities.invokeLater, so that work runs on the Swing event dispatch
 * thread rather than here. The updater reaches the dialog through the static getOwner.
 */
package com.valtarex.video;

import com.valtarex.lib.util.ThreadContinuous;

import javax.swing.SwingUtilities;

class JDialogWaitingForShareRequest$ThreadTimeElapsed
    extends ThreadContinuous {
    /**
     * Starts at zero for each thread, and the dialog builds a new thread every time it is shown.
     */
    int elapsedTicks = 0;

        private final JDialogWaitingForShareRequest owner;

        JDialogWaitingForShareRequest$ThreadTimeElapsed(JDialogWaitingForShareRequest owner)
        {
            super(unscrambleString(""), 1000L);
            this.owner = owner;
            elapsedTicks = 0;
        }

        protected void performTask()
        {
            SwingUtilities.invokeLater(new JDialogWaitingForShareRequest$ThreadTimeElapsed$ProgressBarUpdater(this));
        }

        /**
         * Gives the posted updater access to the private owner field.
         */
        static JDialogWaitingForShareRequest getOwner(JDialogWaitingForShareRequest$ThreadTimeElapsed thread)
        {
            return thread.owner;
        }

        /**
         * The same XOR scheme as the dialog's, but with a different five-value key.
         */
        private static String unscrambleString(String inputString)
        {
            char []c = inputString.toCharArray();
            int []b = {59,45,64,27,9};
            for(int i = 0, len = c.length; i < len; i++)
            {
                c[i] ^= b[i % b.length];
            }
            return new String(c);
        }
}
