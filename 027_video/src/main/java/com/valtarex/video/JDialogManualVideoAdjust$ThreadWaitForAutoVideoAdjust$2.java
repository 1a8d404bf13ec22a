/*
 * A runnable that the auto-adjust waiter thread posts to the Swing event thread once its waits
 * have ended. It copies the dialog's stored value for the selected parameter back onto the slider,
 * converted into slider units, then re-enables the dialog's controls. The conversion undoes what
 * the value-sending thread applies: fine is divided by the fine scale, and horizontal and vertical
 * positions have their offsets subtracted. The buttons are checked in a fixed order and the first
 * selected one wins; if none is selected, the slider keeps its value.
 */
package com.valtarex.video;

class JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust$2 implements
    Runnable {
    /**
     * Waiter thread whose dialog this runnable updates; each use reaches the dialog through the
     * waiter's static accessor.
     */
    private final JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust waiter;

    JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust$2(
        JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust waiter) {
        this.waiter = waiter;
    }

    public void run() {
        // Width, contrast, brightness, noise and priority values are placed on the slider
        // unchanged.
        if (JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust._access$700(waiter).widthButton.isSelected()) {
            JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust._access$700(waiter).valueSlider
                .setValue(JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust._access$700(waiter).widthValue);
        } else if (JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust._access$700(waiter).fineButton.isSelected()) {
            // Integer division: a stored fine value of 43 with scale 8 puts 5 on the slider, and
            // the remainder of 3 is dropped.
            JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust._access$700(waiter).valueSlider
                .setValue(JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust._access$700(waiter).fineValue
                    / JDialogManualVideoAdjust._access$200());
        } else if (JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust._access$700(waiter).horzButton.isSelected()) {
            // A stored horizontal position of 3850 with offset 3700 puts 150 on the slider.
            JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust._access$700(waiter).valueSlider
                .setValue(JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust._access$700(waiter).horzCaptureValue
                    - JDialogManualVideoAdjust._access$300());
        } else if (JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust._access$700(waiter).vertButton.isSelected()) {
            // A stored vertical position of 25 with offset 10 puts 15 on the slider.
            JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust._access$700(waiter).valueSlider
                .setValue(JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust._access$700(waiter).vertCaptureValue
                    - JDialogManualVideoAdjust._access$400());
        } else if (JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust._access$700(waiter).contrastButton.isSelected()) {
            JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust._access$700(waiter).valueSlider
                .setValue(JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust._access$700(waiter).contrastValue);
        } else if (JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust._access$700(waiter).brightnessButton.isSelected()) {
            JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust._access$700(waiter).valueSlider
                .setValue(JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust._access$700(waiter).brightnessValue);
        } else if (JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust._access$700(waiter).noiseButton.isSelected()) {
            JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust._access$700(waiter).valueSlider
                .setValue(JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust._access$700(waiter).noiseThreshold);
        } else if (JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust._access$700(waiter).priorityButton.isSelected()) {
            JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust._access$700(waiter).valueSlider
                .setValue(JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust._access$700(waiter).priorityThreshold);
        }
        // Runs after the slider update, whether or not the waiter saw an update arrive, so the
        // controls come back on in every case.
        JDialogManualVideoAdjust._access$800(
            JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust._access$700(waiter), true);
    }
}
