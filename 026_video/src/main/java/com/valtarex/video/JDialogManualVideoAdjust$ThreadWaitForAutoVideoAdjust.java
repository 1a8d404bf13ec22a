/*
 * A background thread runs the automatic video adjustment and waits for the dialog to report
 * updated values. It posts one task to the Swing event thread before it starts and another when it
 * ends. If no update arrives within about 6 s, it requests the video setup and waits up to about 5
 * s more.
 */
package com.valtarex.video;

import java.io.IOException;

import javax.swing.SwingUtilities;

class JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust extends Thread
    {
        private final JDialogManualVideoAdjust dialog;
        private JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust(JDialogManualVideoAdjust dialog)
        {
            this.dialog = dialog;
            start();
        }
        @Override
        public void run()
        {
            SwingUtilities.invokeLater(new JDialogManualVideoAdjust$27(this));
            try
            {
                // An IOException here is only printed, and the wait still goes ahead.
                this.dialog.session.cmdAutoAdjustVideo();
            } 
            catch (IOException e)
            {
                e.printStackTrace();
            }
            // The flag is cleared before the wait; the loops below stop as soon as it reads true.
            this.dialog.videoValuesUpdated = false;
            // The countdown runs for i = 60 down to 0, which is 61 sleeps of 100 ms, about 6.1 s.
            for(int i = 60; !this.dialog.videoValuesUpdated && i-- >= 0;)
            {
                try
                {
                    sleep(100L);
                } 
                catch (InterruptedException e) {}
            }

            // No update arrived in time: request the video setup and wait again
            if(!this.dialog.videoValuesUpdated)
            {
                try
                {
                    this.dialog.session.cmdVideoSetup();
                } 
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                // The counter admits i = 0 to 49, which is 50 sleeps, about 5 s.
                for(int i = 0; !this.dialog.videoValuesUpdated && i++ < 50;)
                {
                    try
                    {
                        sleep(100L);
                    } 
                    catch (InterruptedException e) {}
                }
            }
            // The closing task is posted whether or not an update arrived.
            SwingUtilities.invokeLater(new JDialogManualVideoAdjust$28(this));
        }

        /**
         * This delegates to the private constructor and ignores its second argument.
         */
        JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust(JDialogManualVideoAdjust adjust, JDialogManualVideoAdjust$1 o)
        {
            this(adjust);
        }

        static JDialogManualVideoAdjust _access$700(JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust adjust)
        {
            return adjust.dialog;
        }
    }
