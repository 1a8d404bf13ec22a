/*
 * Forwards each item state change, with the same event object, to the dialog's
 * optionItemStateChanged, so the dialog handles it.
 */
package com.valtarex.video;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SessionOptionsItemListener implements ItemListener {

	final JDialogSessionOptionsSanMarco dialog;

	SessionOptionsItemListener( JDialogSessionOptionsSanMarco dialog ) {
			this.dialog = dialog;
	}

	public void itemStateChanged(ItemEvent e)
	{
		dialog.optionItemStateChanged(e);
	}

}
