/*
 * Marks the users settings panel as modified whenever text is inserted into or removed from the
 * document this listener is registered on. Attribute-only changes, reported through changedUpdate,
 * do not mark it modified.
 */
package com.valtarex.avworks.nmm.avr;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class JPanelUsersSettings$LockoutDocumentListener
implements DocumentListener {
    final JPanelUsersSettings panel;

    JPanelUsersSettings$LockoutDocumentListener(JPanelUsersSettings jPanelUsersSettings) {
        this.panel = jPanelUsersSettings;
    }

    @Override
    public void changedUpdate(DocumentEvent documentEvent) {
    }

    @Override
    public void insertUpdate(DocumentEvent documentEvent) {
        this.panel.setIsModified(true);
    }

    @Override
    public void removeUpdate(DocumentEvent documentEvent) {
        this.panel.setIsModified(true);
    }
}
