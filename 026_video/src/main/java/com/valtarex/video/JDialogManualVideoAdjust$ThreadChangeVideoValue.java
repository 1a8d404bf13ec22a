/*
 * A polling thread forwards the value of the dialog's video slider to the session once the slider
 * has stopped moving. Each pass runs when JDialogManualVideoAdjust._access$100 returns true: it
 * samples the slider twice 100 ms apart and starts over while the value still changes. A settled
 * value that differs from the last one sent goes to the session command that matches the selected
 * button, followed by setup and refresh commands. The thread runs until the dialog is no longer
 * displayable.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

class JDialogManualVideoAdjust$ThreadChangeVideoValue extends Thread
    {
        private final JDialogManualVideoAdjust dialog;

        JDialogManualVideoAdjust$ThreadChangeVideoValue(JDialogManualVideoAdjust dialog)
        {
            this.dialog = dialog;
            // The thread starts as soon as it is constructed, so the dialog's slider, buttons and
            // session must already be set.
            start();
        }
        @Override
        public void run()
        {
            // The -1 sentinel makes the first settled value always get sent, unless the slider
            // itself reads -1.
            int localLastValue = -1;
            while(this.dialog.isDisplayable())
            {
                if(JDialogManualVideoAdjust._access$100(this.dialog))
                {
                    int value = this.dialog.videoSlider.getValue();
                    try
                    {
                        sleep(100L);
                    } 
                    catch (InterruptedException e) {}
                    int newValue = this.dialog.videoSlider.getValue();
                    // The slider is still moving; check again shortly
                    if(value != newValue)
                    {
                        try
                        {
                            sleep(100L);
                            // This skips the send and the 1 s pause, so a moving slider is
                            // re-sampled every 200 ms or so until two readings match.
                            continue;
                        } 
                        catch (InterruptedException e) {}
                        // This is reached only if the sleep was interrupted; the latest reading is
                        // then treated as settled.
                        value = newValue;
                    }
                    if(value != localLastValue)
                    {
                        try
                        {
                            // At most one setting command is sent. Fine is multiplied by
                            // JDialogManualVideoAdjust._access$200(), and the two capture
                            // positions are offset by _access$300() and _access$400().
                            if(this.dialog.selectedButton == this.dialog.captureWidthButton)
                                this.dialog.session.cmdVideoWidth(newValue);
                            else if(this.dialog.selectedButton == this.dialog.fineButton)
                                this.dialog.session.cmdVideoFine(newValue * JDialogManualVideoAdjust._access$200());
                            else if(this.dialog.selectedButton == this.dialog.captureHorzButton)
                                this.dialog.session.cmdVideoHorzCapture(newValue + JDialogManualVideoAdjust._access$300());
                            else if(this.dialog.selectedButton == this.dialog.captureVertButton)
                                this.dialog.session.cmdVideoVertCapture(newValue + JDialogManualVideoAdjust._access$400());
                            else if(this.dialog.selectedButton == this.dialog.contrastButton)
                                this.dialog.session.cmdVideoContrast(newValue);
                            else if(this.dialog.selectedButton == this.dialog.brightnessButton)
                                this.dialog.session.cmdVideoBrightness(newValue);
                            else if(this.dialog.selectedButton == this.dialog.noiseThresholdButton)
                                this.dialog.session.cmdVideoNoiseThreshold(newValue);
                            else if(this.dialog.selectedButton == this.dialog.priorityThresholdButton)
                                this.dialog.session.cmdVideoPriorityThreshold(newValue);
                            // Setup and refresh are sent after every changed value, even if no
                            // button matched.
                            this.dialog.session.cmdVideoSetup();
                            this.dialog.session.cmdRefreshPane();
                        } 
                        catch (IOException e)
                        {
                            Trace.logError(decodeString(""), e.getMessage(), e);
                        }
                        // This is recorded even when a command threw, so a failed value is not
                        // resent until the slider moves to another value.
                        localLastValue = newValue;
                    }
                    // a value the slider got while this one was sent stays pending
                    synchronized(this.dialog)
                    {
                        // This is checked under the dialog's lock, so the flag is cleared only if
                        // the slider still shows the value just handled.
                        if(this.dialog.videoSlider.getValue() == newValue)
                            JDialogManualVideoAdjust._access$500(this.dialog, false);
                    }
                }
                try
                {
                    // Between passes, and while nothing is pending, the thread polls once per
                    // second.
                    sleep(1000L);
                } 
                catch (InterruptedException e) {}
            }
        }

        // Decodes an obfuscated string literal with a repeating 5-char XOR key
        private static String decodeString(String s)
        {
            char[] chars = s.toCharArray();
            int length = chars.length;
            // XOR with the same key sequence undoes itself, so applying this twice returns the
            // input. An empty string comes back empty.
            for(int i = 0; i < length; i++)
            {
                int key;
                switch(i % 5)
                {
                    case 0:
                        key = 26;
                        break;
                    case 1:
                        key = 127;
                        break;
                    case 2:
                        key = 108;
                        break;
                    case 3:
                        key = 27;
                        break;
                    default:
                        key = 116;
                        break;
                }
                // The XOR yields an int, so it is cast back to char.
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars);
        }
    }
