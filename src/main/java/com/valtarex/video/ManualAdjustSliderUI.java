/*
 * Uses Swing's basic slider look for the given slider and keeps a reference to the manual video
 * adjust dialog. It adds no painting or behavior of its own.
 */
package com.valtarex.video;

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

class ManualAdjustSliderUI extends BasicSliderUI
{
   public ManualAdjustSliderUI(JDialogManualVideoAdjust dlgManual, JSlider slider)
   {
      super(slider);
      this.owner = dlgManual;
   }

   final JDialogManualVideoAdjust owner;
}
