/*
 * A BasicSliderUI subclass for the video slider, holding a reference to the owning dialog.
 */
package com.valtarex.video;

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

class JDialogManualVideoAdjust$VideoAdjustSliderUI extends BasicSliderUI
    {
        private final JDialogManualVideoAdjust dialog;
        public JDialogManualVideoAdjust$VideoAdjustSliderUI(JDialogManualVideoAdjust dialog, JSlider sldr)
        {
            // BasicSliderUI requires the slider it will paint.
            super(sldr);
            this.dialog = dialog;
        }
    }
