/*
 * Background thread that copies the toolbar table's checkbox column back into the session info and
 * passes that info to the persistent data holder, keeping the save off the event thread. The
 * constructor disables Apply, Cancel and OK and starts the thread at once. When run ends it queues
 * RunnableInvokeLater, which restores the cursor and either closes the dialog or re-enables the
 * buttons.
 */
package com.valtarex.video;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

class JDialogSessionOptions$ThreadSavePersistentData extends Thread {
	@Override
	public void run() {
		int i = PanelToolbar.flag;
		TableModel tablemodel = dialog.toolbarTable.getModel();
		// when set, the session info is saved without keeping a working copy
		boolean saveOnly = i != 0 || closeAfter;
		int j = 0;
		// While PanelToolbar.flag is zero every row is visited; column 1 holds the function or
		// macro and column 0 its on-toolbar Boolean, as ToolbarTableModel lays them out.
		do {
			if (j >= tablemodel.getRowCount()) {
				break;
			}
			Object obj = tablemodel.getValueAt(j, 1);
			if (i != 0) {
				saveOnly = obj instanceof MajorFunction;
				break;
			}
			if (obj instanceof MajorFunction) {
				MajorFunction majorfunction = (MajorFunction) obj;
				majorfunction.setOnToolbar((Boolean) tablemodel.getValueAt(j,
						0));
				// A failed setToolbarMajorFunction is ignored, so the remaining rows are still
				// written.
				try {
					dialog.sessionInfo.setToolbarMajorFunction(majorfunction);
				} catch (ExceptionRequestFailed exceptionrequestfailed) {
				}
			} else if (obj instanceof KeyboardMacro) {
				KeyboardMacro keyboardmacro = (KeyboardMacro) obj;
				keyboardmacro.setMacroOnToolbar((Boolean) tablemodel
						.getValueAt(j, 0));
				dialog.sessionInfo.setMacro(keyboardmacro);
			}
			j++;
		} while (i == 0);
		// When the dialog stays open, the saved object is handed to the holder and
		// dialog.sessionInfo is replaced by a new ApplianceSessionInfo built from it, so later
		// edits go to the new object.
		if (!saveOnly) {
			ApplianceSessionInfo applianceinfo = new ApplianceSessionInfo(
					dialog.sessionInfo);
			dialog.persistentDataHolder.setPersistentData(dialog.sessionInfo);
			dialog.sessionInfo = applianceinfo;
		} else {
			dialog.persistentDataHolder.setPersistentData(dialog.sessionInfo);
		}
		SwingUtilities.invokeLater(new JDialogSessionOptions$RunnableInvokeLater(
				dialog, closeAfter));
	}

	private boolean closeAfter;
	final JDialogSessionOptions dialog;

	private JDialogSessionOptions$ThreadSavePersistentData(
			JDialogSessionOptions dialogsessionoptions, boolean flag) {
		dialog = dialogsessionoptions;
		super();
		closeAfter = false;
		// The buttons are disabled before start() so they cannot be pressed again while this save
		// runs; RunnableInvokeLater turns them back on.
		dialogsessionoptions.jButtonApply.setEnabled(false);
		dialogsessionoptions.jButtonCancel.setEnabled(false);
		dialogsessionoptions.jButtonOK.setEnabled(false);
		closeAfter = flag;
		start();
	}

	/**
	 * Delegating constructor; its JDialogSessionOptions$1 argument is only a marker and is not
	 * read.
	 */
	JDialogSessionOptions$ThreadSavePersistentData(
			JDialogSessionOptions dialogsessionoptions, boolean flag,
			JDialogSessionOptions$1 ignored) {
		this(dialogsessionoptions, flag);
	}

}
