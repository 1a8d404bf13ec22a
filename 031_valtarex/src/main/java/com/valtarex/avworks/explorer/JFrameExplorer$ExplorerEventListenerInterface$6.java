/*
 * Runs as a task that syncs the explorer's selector with its current selection, then fills the
 * selection and detail status items with formatted resource text, refreshes tasks and issues a
 * request. Resource keys come from a table built when the class loads. The constructor only stores
 * the listener whose explorer field every step reads. A failed request is shown to the user in a
 * dialog and is not rethrown.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;

import java.text.MessageFormat;

class JFrameExplorer$ExplorerEventListenerInterface$6 implements Runnable {

	final JFrameExplorer$ExplorerEventListenerInterface eventListener;
	/**
	 * Resource keys filled by the static block; run reads indexes 0, 1 and 2.
	 */
	private static final String[] strings;

	static {
		// XOR-decoded strings
		String[] encoded = {"", "", ""};
		strings = new String[encoded.length];
		// Each character is XORed with one of five keys picked by its position modulo 5, so
		// position 7 uses the case 2 key; each result is interned.
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
					case 0:
						key = 84;
						break;
					case 1:
						key = 59;
						break;
					case 2:
						key = 73;
						break;
					case 3:
						key = 56;
						break;
					default:
						key = 35;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			strings[index] = new String(chars).intern();
		}
	}

	JFrameExplorer$ExplorerEventListenerInterface$6(JFrameExplorer$ExplorerEventListenerInterface _this) {
		eventListener = _this;
	}

	public void run() {
		// Any failure while updating the selector is swallowed, so the status updates, task
		// refresh and request below still run.
		try {
			JFrameExplorer.getSelector(eventListener.explorer).setSelected(JFrameExplorer.getCurrentSelection(eventListener.explorer));
			JFrameExplorer.getSelector(eventListener.explorer).setSelectorText(3, JFrameExplorer.getSelectionText(eventListener.explorer, 0, false));
		}
		catch (Exception ee) {

		}
		String selectionPattern = JFrameExplorer.resources.getString(strings[2]);
		String selectionText = JFrameExplorer.getSelectionText(eventListener.explorer, 0, false);
		// The selection text fills placeholder {0}; the next line also sets it as the item's own
		// text.
		eventListener.explorer.selectionStatusItem.setStatusText(MessageFormat.format(selectionPattern, new Object[] {selectionText}));
		eventListener.explorer.selectionStatusItem.setText(selectionText);
		// Four arguments feed the pattern: the appliance and server names plus selection text for
		// indexes 0 and 2, both with the true flag.
		eventListener.explorer.detailStatusItem.setStatusText(MessageFormat.format(
			JFrameExplorer.resources.getString(strings[1]),
			new Object[] {BrandingInfo.getApplianceNameSingular(),
						  BrandingInfo.getServerNameSingular(),
						  JFrameExplorer.getSelectionText(eventListener.explorer, 0, true),
						  JFrameExplorer.getSelectionText(eventListener.explorer, 2, true)}
		));
		JFrameExplorer.refreshTasks(eventListener.explorer);
		try {
			JFrameExplorer.performRequest(eventListener.explorer);
		}
		catch (ExceptionRequestFailed ex) {
			Message.show(
				eventListener.explorer,
				JFrameExplorer.resources.getString(strings[0])
			);
		}
	}

}
