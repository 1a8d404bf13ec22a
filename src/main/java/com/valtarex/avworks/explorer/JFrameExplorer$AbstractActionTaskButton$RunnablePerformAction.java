/*
 * Runs a task button's action, meant to run on its own thread. It logs the action's text, looks up
 * the NMM by the action item's NMM id, and asks it to perform the action ID on the button's item
 * ids and target. All three values are read from the button through
 * JFrameExplorer$AbstractActionTaskButton's access methods. A missing value or a failed request is
 * only logged, while any other exception is logged with its stack trace and also reported to the
 * user in a message over the explorer. Log text comes from a string table that is decoded once,
 * when the class loads.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.InterfaceAVWorksNMM;
import com.valtarex.avworks.services.NmmDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;

import java.text.MessageFormat;

/**
 * Performs the action of a task button on its own thread.
 */
class JFrameExplorer$AbstractActionTaskButton$RunnablePerformAction implements Runnable {

	/**
	 * Entries are read by fixed index in run, so reordering them changes which text each log call
	 * uses.
	 */
	private static final String strings[] = decodeStrings(new String[]{
			"", "", "", "", "", "", "", "", "", "", ""});

	final JFrameExplorer$AbstractActionTaskButton button;

	JFrameExplorer$AbstractActionTaskButton$RunnablePerformAction(final JFrameExplorer$AbstractActionTaskButton button) {
		this.button = button;
	}

	/**
	 * Method to perform the Task.
	 */
	public void run() {
		// Newlines in the action text become spaces so the log entry stays on one line.
		Trace.logInfo(strings[0], strings[4] + JFrameExplorer$AbstractActionTaskButton.accessActionItem(button).getText().replace('\n', ' '));
		
		// Get the NMM that is responsible for performing the action.
		InterfaceAVWorksNMM nmm = null;
		try {
			nmm = NmmDb.getNmm(JFrameExplorer$AbstractActionTaskButton.accessActionItem(this.button).getNmmID());
			nmm.performAction(JFrameExplorer$AbstractActionTaskButton.accessItemIds(this.button),
					JFrameExplorer$AbstractActionTaskButton.accessTarget(this.button),
					JFrameExplorer$AbstractActionTaskButton.accessActionItem(this.button).getActionID());
		} catch ( ExceptionNoValue e) {
			Trace.logError(strings[6], strings[9], e);
		} catch ( ExceptionRequestFailed e) {
			Trace.logError(strings[2], strings[1] + nmm.getClass().getName() + " " + strings[5] + JFrameExplorer$AbstractActionTaskButton.accessActionItem(this.button).getActionID());
		} catch ( Exception e) {
			Trace.logError(strings[10], strings[8] + nmm.getClass().getName() + " " + strings[3] + JFrameExplorer$AbstractActionTaskButton.accessActionItem(this.button).getActionID(), e);
			// The action text, with newlines flattened, fills the placeholder in the localized
			// message pattern.
			final String message = MessageFormat.format(JFrameExplorer.resources.getString(strings[7]), JFrameExplorer$AbstractActionTaskButton.accessActionItem(this.button).getText().replace('\n', ' '));
			Message.show(this.button.explorer, message);
		}
	}

	/**
	 * Decodes the string table with a repeating five-value XOR key.
	 */
	private static String[] decodeStrings(final String[] encoded) {
		// Produces an output array of the same length; each entry is decoded independently.
		final String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			final char[] chars = encoded[index].toCharArray();
			for (int position = 0; position < chars.length; position++) {
				// The key depends only on the position modulo 5, so positions 0, 5 and 10 of every
				// string use the same value.
				chars[position] = (char) (chars[position] ^ keyAt(position));
			}
			// Interning lets equal decoded strings share one instance.
			decoded[index] = new String(chars).intern();
		}
		return decoded;
	}

	private static int keyAt(final int position) {
		// Position 7 takes case 2 because 7 % 5 = 2; positions 4, 9 and so on reach the default
		// branch.
		switch (position % 5) {
			case 0:
				return 127;
			case 1:
				return 63;
			case 2:
				return 52;
			case 3:
				return 67;
			default:
				return 106;
		}
	}
}
