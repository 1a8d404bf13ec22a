/*
 * Forwards each key-typed event from the component it is attached to on to the macro group
 * dialog's onKeyTyped handler.
 */
package com.valtarex.video;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class MacroGroupKeyTypedListener extends KeyAdapter {
	final JDialogCreateMacroGroup group;

	MacroGroupKeyTypedListener(JDialogCreateMacroGroup cmg) {
		group = cmg;
	}

	@Override
	public void keyTyped(KeyEvent event) {
		group.onKeyTyped(event);
	}
}
