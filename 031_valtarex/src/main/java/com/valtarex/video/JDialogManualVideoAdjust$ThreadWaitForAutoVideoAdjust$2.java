/*
 * Runs on the event thread once the auto-adjust wait ends: it loads the stored value of the
 * selected setting back into the slider, then calls the dialog's _access$600 with true.
 */
package com.valtarex.video;

final class JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust$2
  implements Runnable
{
  final JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust thread;

  JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust$2(JDialogManualVideoAdjust$ThreadWaitForAutoVideoAdjust thread)
  {
    this.thread = thread;
  }

  /**
   * Buttons are tested in a fixed order and only the first selected one sets the slider; fine is
   * divided by _access$200 and horizontal and vertical are offset by _access$300 and _access$400,
   * e.g. a horizontal value of 250 with an offset of 100 shows as 150.
   */
  public void run()
  {
    // Reload the slider with the value of the selected setting
    if (this.thread.dialog.jButtonImageCaptureWidth.isSelected())
      this.thread.dialog.jSliderVideo.setValue(this.thread.dialog.imageCaptureWidth);
    else if (this.thread.dialog.jButtonImageFine.isSelected())
      this.thread.dialog.jSliderVideo.setValue(this.thread.dialog.imageFine / JDialogManualVideoAdjust._access$200());
    else if (this.thread.dialog.jButtonImageCaptureHorz.isSelected())
      this.thread.dialog.jSliderVideo.setValue(this.thread.dialog.imageCaptureHorz - JDialogManualVideoAdjust._access$300());
    else if (this.thread.dialog.jButtonImageCaptureVert.isSelected())
      this.thread.dialog.jSliderVideo.setValue(this.thread.dialog.imageCaptureVert - JDialogManualVideoAdjust._access$400());
    else if (this.thread.dialog.jButtonContrast.isSelected())
      this.thread.dialog.jSliderVideo.setValue(this.thread.dialog.contrast);
    else if (this.thread.dialog.jButtonBrightness.isSelected())
      this.thread.dialog.jSliderVideo.setValue(this.thread.dialog.brightness);
    else if (this.thread.dialog.jButtonNoiseThreshold.isSelected())
      this.thread.dialog.jSliderVideo.setValue(this.thread.dialog.noiseThreshold);
    else if (this.thread.dialog.jButtonPriorityThreshold.isSelected())
      this.thread.dialog.jSliderVideo.setValue(this.thread.dialog.priorityThreshold);
    // This runs even when no button is selected and the slider is left unchanged.
    JDialogManualVideoAdjust._access$600(this.thread.dialog, true);
  }
}
