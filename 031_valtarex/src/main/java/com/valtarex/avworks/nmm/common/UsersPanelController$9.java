/*
 * Marks the controller modified whenever text is inserted into or removed from a watched document.
 * Attribute-only changes reported through changedUpdate leave the modified flag untouched.
 */
package com.valtarex.avworks.nmm.common;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class UsersPanelController$9 implements DocumentListener {
	final UsersPanelController controller;

	UsersPanelController$9(final UsersPanelController controller) {
		super();
		this.controller = controller;
	}

	@Override
	public void changedUpdate(final DocumentEvent documentEvent) {
	}

	@Override
	public void insertUpdate(final DocumentEvent documentEvent) {
		this.controller.setIsModified(true);
	}

	@Override
	public void removeUpdate(final DocumentEvent documentEvent) {
		this.controller.setIsModified(true);
	}
}
