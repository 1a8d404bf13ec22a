/*
 * On each spinner change, copies the model's current value into the dialog's hide-delay field,
 * marks the session info changed and enables Apply.
 */
package com.valtarex.video;

final class SanMarcoSpinnerListener implements javax.swing.event.ChangeListener {

    SanMarcoSpinnerListener(JDialogSessionOptionsSanMarco
            jdialogsessionoptionssanmarco, javax.swing.SpinnerNumberModel
            spinnernumbermodel) {
        dialog = jdialogsessionoptionssanmarco;
        model = spinnernumbermodel;
    }

    public void stateChanged(javax.swing.event.ChangeEvent changeevent) {
        // The cast requires the model to hold Integer values; any other Number type throws
        // ClassCastException.
        dialog.m_nSpinnerHideDelayValue = ((Integer) model.getValue()).intValue();
        dialog.m_bSessionInfoChanged = true;
        dialog.jButtonApply.setEnabled(true);
    }

    final JDialogSessionOptionsSanMarco dialog;
    final javax.swing.SpinnerNumberModel model;
}
