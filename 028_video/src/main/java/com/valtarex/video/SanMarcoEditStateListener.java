/*
 * Whenever text is inserted into or removed from a watched document, marks the options dialog's
 * session info as changed and enables its Apply button.
 */
package com.valtarex.video;

final class SanMarcoEditStateListener implements javax.swing.event.DocumentListener {

    SanMarcoEditStateListener(JDialogSessionOptionsSanMarco
            jdialogsessionoptionssanmarco) {
        dialog = jdialogsessionoptionssanmarco;
    }

    /**
     * Attribute-only changes leave the edit state untouched.
     */
    public void changedUpdate(javax.swing.event.DocumentEvent documentevent) {
    }

    public void insertUpdate(javax.swing.event.DocumentEvent documentevent) {
        setEditState();
    }

    public void removeUpdate(javax.swing.event.DocumentEvent documentevent) {
        setEditState();
    }

    /**
     * Only ever sets the flag and enables Apply; nothing here clears the flag or disables Apply
     * again.
     */
    public void setEditState() {
        dialog.m_bSessionInfoChanged = true;
        dialog.jButtonApply.setEnabled(true);
    }

    final JDialogSessionOptionsSanMarco dialog;
}
