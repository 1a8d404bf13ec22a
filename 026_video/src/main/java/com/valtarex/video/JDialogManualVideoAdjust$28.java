/*
 * Resynchronises the video slider with the stored value of the selected adjustment button and then
 * marks the dialog as auto-adjusting again. When PanelToolbar.controlFlag is 0 it tests the
 * buttons in a fixed order: capture width, fine, horizontal capture, vertical capture, contrast,
 * brightness, noise threshold, priority threshold. The first selected button wins, and breaking
 * out of block l1 skips the rest. Both exits end with setAutoAdjusting(true).
 */
package com.valtarex.video;

class JDialogManualVideoAdjust$28 implements Runnable {
    private final JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust waiter;

    JDialogManualVideoAdjust$28(JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust waiter) {
        this.waiter = waiter;
    }

    // Moves the slider to the value of whichever adjustment button is selected.
    public void run() {
        // Copied into a local once, so the branch choice stays fixed for the whole run even if the
        // shared flag changes meanwhile.
        int mode = PanelToolbar.controlFlag;
        // selected always holds the state of the button being tested; each branch reloads it for
        // the next button before falling through.
        boolean selected = waiter.dialog.captureWidthButton.isSelected();
        JDialogManualVideoAdjust adjust;
        l1: {
            if (mode == 0) {
                if (selected) {
                    waiter.dialog.videoSlider
                            .setValue(waiter.dialog.captureWidthValue);
                    if (mode == 0) {
                        break l1;
                    }
                }
                selected = waiter.dialog.fineButton.isSelected();
            }
            if (mode == 0) {
                if (selected) {
                    // Fine is shown scaled down with integer division: a fineValue of 42 with
                    // fineDivisor() returning 4 puts the slider at 10.
                    waiter.dialog.videoSlider
                            .setValue(waiter.dialog.fineValue
                            / JDialogManualVideoAdjust.fineDivisor());
                    if (mode == 0) {
                        break l1;
                    }
                }
                selected = waiter.dialog.captureHorzButton.isSelected();
            }
            if (mode == 0) {
                if (selected) {
                    // Horizontal and vertical capture are shown offset: a horzCaptureValue of 30
                    // with horzCaptureStep() returning 10 puts the slider at 20.
                    waiter.dialog.videoSlider
                            .setValue(waiter.dialog.horzCaptureValue
                            - JDialogManualVideoAdjust.horzCaptureStep());
                    if (mode == 0) {
                        break l1;
                    }
                }
                selected = waiter.dialog.captureVertButton.isSelected();
            }
            if (mode == 0) {
                if (selected) {
                    waiter.dialog.videoSlider
                            .setValue(waiter.dialog.vertCaptureValue
                            - JDialogManualVideoAdjust.vertCaptureStep());
                    if (mode == 0) {
                        break l1;
                    }
                }
                selected = waiter.dialog.contrastButton.isSelected();
            }
            if (mode == 0) {
                if (selected) {
                    // Contrast, brightness, noise threshold and priority threshold go to the
                    // slider unchanged, with no scaling or offset.
                    waiter.dialog.videoSlider
                            .setValue(waiter.dialog.contrastValue);
                    if (mode == 0) {
                        break l1;
                    }
                }
                selected = waiter.dialog.brightnessButton.isSelected();
            }
            if (mode == 0) {
                if (selected) {
                    waiter.dialog.videoSlider
                            .setValue(waiter.dialog.brightnessValue);
                    if (mode == 0) {
                        break l1;
                    }
                }
                selected = waiter.dialog.noiseThresholdButton.isSelected();
            }
            if (mode == 0) {
                if (selected) {
                    waiter.dialog.videoSlider
                            .setValue(waiter.dialog.noiseThresholdValue);
                    if (mode == 0) {
                        break l1;
                    }
                }
                adjust = waiter.dialog;
                if (mode != 0) {
                    adjust.setAutoAdjusting(true);
                    return;
                }
                selected = adjust.priorityThresholdButton.isSelected();
            }
            // Last candidate; if no button is selected, the slider keeps its current value.
            if (selected) {
                waiter.dialog.videoSlider
                        .setValue(waiter.dialog.priorityThresholdValue);
            }
        }
        adjust = waiter.dialog;
        // Reached after any break out of l1 or after the priority test, so the flag is restored
        // whichever button matched, or none.
        adjust.setAutoAdjusting(true);
    }
}
