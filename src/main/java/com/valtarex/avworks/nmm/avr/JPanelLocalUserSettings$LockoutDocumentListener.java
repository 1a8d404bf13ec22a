/*
 * Marks the owning settings panel as modified on every insertion into or removal from the document
 * it is attached to, which is the lockout field's document.
 */
package com.valtarex.avworks.nmm.avr;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class JPanelLocalUserSettings$LockoutDocumentListener implements DocumentListener {
    final JPanelLocalUserSettings panel;

    JPanelLocalUserSettings$LockoutDocumentListener(JPanelLocalUserSettings settings) {
        panel = settings;
    }

    public void changedUpdate(DocumentEvent documentEvent) {
        // attribute changes do not mark the panel as modified
    }

    public void insertUpdate(DocumentEvent e) {

        panel.setIsModified(true);

    }

    public void removeUpdate(DocumentEvent e) {

        panel.setIsModified(true);

    }
}
