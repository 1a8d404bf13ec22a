/*
 * Receives table model changes for the session options dialog. It reads the event's column and
 * first row but does nothing with either value.
 */
package com.valtarex.video;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

final class SessionOptionsTableListener implements TableModelListener {
	final JDialogSessionOptions dialog;

	SessionOptionsTableListener(JDialogSessionOptions options) {
		dialog = options;
	}

	public void tableChanged(TableModelEvent event) {
		event.getColumn();
		event.getFirstRow();
	}
}
