/*
 * A background thread, started by its own constructor, checks the dialog's pending-change flag
 * about once a second. When the flag is set, it sends the slider's value to the session as the
 * parameter of the currently selected toggle button. It first waits for the slider to hold still
 * for 100 ms and skips a value equal to the last one it sent. After each send it asks the session
 * for video setup and a pane refresh. Clearing the flag lets the dialog's parameter handlers,
 * which wait on it, switch the slider to another parameter.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

class JDialogManualVideoAdjust$ThreadChangeVideoValue extends Thread {
    private final JDialogManualVideoAdjust dialog;

    JDialogManualVideoAdjust$ThreadChangeVideoValue(
        JDialogManualVideoAdjust dialog) {
        super();
        this.dialog = dialog;
        start();
    }

    public void run() {
        // -1 stands for nothing sent yet. Every slider range this dialog sets starts at 0, so the
        // first settled value differs from it and is sent.
        int lastValue = -1;
        for (; dialog.isDisplayable();) {
            // The flag is read through the dialog's synchronized accessor; nothing here runs until
            // the slider's change handling has marked a pending value.
            if (JDialogManualVideoAdjust._access$100(dialog)) {
                int previousValue = dialog.valueSlider.getValue();
                try {
                    sleep(100L);
                } catch (InterruptedException e) {
                }
                // Two reads 100 ms apart: matching readings mean the user has stopped dragging.
                int value = dialog.valueSlider.getValue();
                // the slider is still moving; look again on the next pass
                if (previousValue != value) {
                    try {
                        sleep(100L);
                        // If this sleep is interrupted, the continue is skipped and the value that
                        // was still moving is sent right away.
                        continue;
                    } catch (InterruptedException e) {
                    }
                }

                if (value != lastValue) {
                    try {
                        // The branch is chosen by dialog.selectedButton. The handlers change
                        // selectedButton only after the pending value has cleared or their wait
                        // has timed out.
                        if (dialog.selectedButton == dialog.widthButton) {
                            dialog.session.cmdVideoWidth(value);
                        } else if (dialog.selectedButton == dialog.fineButton) {
                            // Fine is sent multiplied by the fine scale: slider 5 with scale 8
                            // sends 40. The auto-adjust runnable divides by the same scale when it
                            // fills the slider.
                            dialog.session
                                .cmdVideoFine(value
                                    * JDialogManualVideoAdjust._access$200());
                        } else if (dialog.selectedButton == dialog.horzButton) {
                            // Positions are sent with the dialog's offset added: horizontal slider
                            // 100 with offset 3700 sends 3800, and vertical slider 15 with offset
                            // 10 sends 25.
                            dialog.session
                                .cmdVideoHorzCapture(value
                                    + JDialogManualVideoAdjust._access$300());
                        } else if (dialog.selectedButton == dialog.vertButton) {
                            dialog.session
                                .cmdVideoVertCapture(value
                                    + JDialogManualVideoAdjust._access$400());
                        } else if (dialog.selectedButton == dialog.contrastButton) {
                            dialog.session.cmdVideoContrast(value);
                        } else if (dialog.selectedButton == dialog.brightnessButton) {
                            dialog.session.cmdVideoBrightness(value);
                        } else if (dialog.selectedButton == dialog.noiseButton) {
                            dialog.session.cmdVideoNoiseThreshold(value);
                        } else if (dialog.selectedButton == dialog.priorityButton) {
                            dialog.session.cmdVideoPriorityThreshold(value);
                        }
                        // Setup and refresh are requested after every new value, including the
                        // case where no button matched and no parameter command was sent.
                        dialog.session.cmdVideoSetup();
                        dialog.session.cmdRefreshPane();
                    } catch (IOException e) {
                        // An I/O failure is only logged; lastValue is still updated below, so the
                        // failed value is not retried unless the slider changes again.
                        Trace
                            .logError(
                                decodeText(""),
                                e.getMessage(),
                                e);
                    }
                    lastValue = value;
                }
                // a value the slider got while this one was sent stays pending
                synchronized (dialog) {
                    // Holds the dialog's lock, the same monitor its synchronized flag methods use.
                    // If the slider moved while the command was in flight, the value differs, the
                    // flag stays set, and the next pass sends the newer value.
                    if (dialog.valueSlider.getValue() == value) {
                        JDialogManualVideoAdjust._access$500(dialog, false);
                    }
                }
            }
            try {
                // About a second passes between checks. This sets how quickly a new value is
                // picked up and how long the dialog's handlers may wait for a pending value.
                sleep(1000L);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * XORs each character with one of five key values chosen by its index modulo 5; the result is
     * as long as the input.
     */
    private static String decodeText(String s) {
        char chars[] = s.toCharArray();
        int length = chars.length;
        for (int j = 0; j < length; j++) {
            char c = chars[j];
            byte key;
            switch (j % 5) {
            case 0:
                key = 37;
                break;

            case 1:
                key = 88;
                break;

            case 2:
                key = 8;
                break;

            case 3:
                key = 79;
                break;

            default:
                key = 39;
                break;
            }
            chars[j] = (char) (c ^ key);
        }

        return (new String(chars));
    }
}
