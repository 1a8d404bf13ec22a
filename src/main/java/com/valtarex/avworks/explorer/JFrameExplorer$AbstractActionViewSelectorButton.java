/*
 * Action for the view selector that changes the view only when the selection differs from the
 * explorer's current view. It stores the new view, then updates the columns and then the values
 * through JFrameExplorer's access methods. A failed request is logged and shown to the user as a
 * message from the explorer's resources, while a missing value is only logged. Log and resource
 * keys come from a string table decoded once when the class loads.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class JFrameExplorer$AbstractActionViewSelectorButton extends AbstractAction {

	private static final String strings[] = decodeStrings(new String[]{
			"", "", "", "", "", "", ""});

	final JFrameExplorer explorer;

	/**
	 * Constructor
	 */
	public JFrameExplorer$AbstractActionViewSelectorButton(final JFrameExplorer explorer) {
		super();
		this.explorer=explorer;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(final ActionEvent arg0) {
		try {
			// Nothing to do when the selected view has not changed.
			if (JFrameExplorer.accessCurrentView(explorer) == JFrameExplorer.accessViewSelector(explorer).getSelection()) {
				return;
			}
			Trace.logInfo(strings[3], strings[5]);
			// The new view is stored first, then columns, then values; an exception from any step
			// skips the steps after it.
			JFrameExplorer.accessSetCurrentView(explorer, JFrameExplorer.accessViewSelector(explorer).getSelection());
			JFrameExplorer.accessUpdateViewColumns(explorer);
			JFrameExplorer.accessUpdateViewValues(explorer);
		} catch (ExceptionRequestFailed e) {
			Trace.logError(strings[1], strings[6]);
			final String message = JFrameExplorer.resources.getString(strings[0]);
			Message.show(explorer, message);
		} catch (ExceptionNoValue e) {
			Trace.logError(strings[4], strings[2]);
		}
	}

	/**
	 * Decodes the string table with a repeating five-value XOR key.
	 */
	private static String[] decodeStrings(final String[] encoded) {
		final String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			final char[] chars = encoded[index].toCharArray();
			for (int position = 0; position < chars.length; position++) {
				chars[position] = (char) (chars[position] ^ keyAt(position));
			}
			// Interning makes equal decoded strings share one instance.
			decoded[index] = new String(chars).intern();
		}
		return decoded;
	}

	private static int keyAt(final int position) {
		// The position modulo 5 picks the key value, so positions 0, 5 and 10 share case 0, and
		// position 7 uses case 2.
		switch (position % 5) {
			case 0:
				return 76;
			case 1:
				return 108;
			case 2:
				return 44;
			case 3:
				return 92;
			default:
				return 64;
		}
	}

}
