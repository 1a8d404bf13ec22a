/*
 * Keeps the dialog's hide-delay value in step with a spinner, flagging the options as changed and
 * enabling Apply on each spinner change.
 */
package com.valtarex.video;

import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SessionOptionsSpinnerListener
  implements ChangeListener
{
  final SpinnerNumberModel model;
  final JDialogSessionOptions dialog;
  
  SessionOptionsSpinnerListener(JDialogSessionOptions dialog, SpinnerNumberModel model)
  {
    this.dialog = dialog;
    this.model = model;
  }
  
  public void stateChanged(ChangeEvent ce)
  {
    // The cast requires the model to hold Integer values; a model built with another Number type
    // would throw ClassCastException here.
    dialog.m_nSpinnerHideDelayValue = ((Integer)model.getValue()).intValue();
    dialog.m_bSessionInfoChanged = true;
    dialog.jButtonApply.setEnabled(true);
  }
}
