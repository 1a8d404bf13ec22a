/*
 * Copies a spinner's value into the dialog's toolbar hide delay on each change, then marks
 * settings changed and enables Apply.
 */
package com.valtarex.video;

import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class JDialogSessionOptions$4
   implements ChangeListener
{
   private final SpinnerNumberModel spinnerModel;
   private final JDialogSessionOptions dialog;

   JDialogSessionOptions$4(JDialogSessionOptions dialog, SpinnerNumberModel spinnerModel)
   {
      this.dialog = dialog;
      this.spinnerModel = spinnerModel;
   }

   public void stateChanged(ChangeEvent e)
   {
      // The cast assumes the model holds Integer values. A model built with another Number type
      // would throw ClassCastException here before the dirty flag is set. For example, a spinner
      // value of 3 stores a delay of 3.
      dialog.toolbarSettings.setToolbarHideDelay(((Integer)spinnerModel.getValue()).intValue());
      dialog.settingsChanged = true;
      dialog.jButtonApply.setEnabled(true);
   }
}
