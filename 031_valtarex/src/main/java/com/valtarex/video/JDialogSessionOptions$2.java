/*
 * Table model listener for the dialog that reads the changed column and first row of each event;
 * no dialog state is updated from either value.
 */
package com.valtarex.video;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

final class JDialogSessionOptions$2 implements TableModelListener {
	final JDialogSessionOptions dialog;

	JDialogSessionOptions$2(JDialogSessionOptions dialogsessionoptions) {
		dialog = dialogsessionoptions;
	}

	public void tableChanged(TableModelEvent tablemodelevent) {
		tablemodelevent.getColumn();
		tablemodelevent.getFirstRow();
	}
}
