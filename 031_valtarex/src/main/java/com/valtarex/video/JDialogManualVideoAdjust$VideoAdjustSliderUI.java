/*
 * Basic Swing slider look for one JSlider, built through BasicSliderUI and keeping a reference to
 * the owning dialog.
 */
package com.valtarex.video;

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

class JDialogManualVideoAdjust$VideoAdjustSliderUI extends BasicSliderUI
{
  final JDialogManualVideoAdjust dialog;

  public JDialogManualVideoAdjust$VideoAdjustSliderUI(JDialogManualVideoAdjust dialog, JSlider slider)
  {
    super(slider);
    this.dialog = dialog;
  }
}
