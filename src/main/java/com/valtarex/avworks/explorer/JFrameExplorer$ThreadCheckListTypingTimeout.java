/*
 * Background thread, started by its own constructor, that polls every 100 ms while the list has
 * focus and reads a typing countdown kept by the explorer. When the countdown is at or below zero
 * under flow state zero, any typed text is logged, then cleared, and the countdown is reset to 10
 * polls of 100 ms. Calling setListIsFocus(false) ends the loop after the current sleep, and a
 * closing trace line is written.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;

class JFrameExplorer$ThreadCheckListTypingTimeout extends Thread {

	/**
	 * Loop condition checked on each pass; clearing it through setListIsFocus stops the thread.
	 */
	boolean listIsFocus;
	final JFrameExplorer explorer;
	private static final String[] strings;

	static {
		// XOR-decoded strings
		String[] encoded = {"", "", "", ""};
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
					case 0:
						key = 92;
						break;
					case 1:
						key = 124;
						break;
					case 2:
						key = 58;
						break;
					case 3:
						key = 78;
						break;
					default:
						key = 88;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			strings[index] = new String(chars).intern();
		}
	}

	private JFrameExplorer$ThreadCheckListTypingTimeout(JFrameExplorer _this) {
		explorer = _this;
		listIsFocus = true;
		// The thread starts inside the constructor, after the explorer field and the flag are
		// assigned.
		start();
	}

	JFrameExplorer$ThreadCheckListTypingTimeout(JFrameExplorer _this, JFrameExplorer$JTableUnitList unused) {
		this(_this);
	}

	public void setListIsFocus(boolean listIsFocus) {
		this.listIsFocus = listIsFocus;
	}

	public void run() {
		// Flow state is read only once, so a later change does not alter this thread's behaviour.
		int flag = AbstractTableModelUnitList.flowState;
		while (listIsFocus) {
			// counts down every 100 ms; when it runs out the typed text is cleared
			int remaining = JFrameExplorer.decrementTypingCountdown(explorer);
			if (flag == 0 && remaining <= 0) {
				if (JFrameExplorer.getTypedText(explorer).length() > 0) {
					Trace.logInfo(strings[0], strings[1]);
				}
				JFrameExplorer.setTypedText(explorer, "");
				JFrameExplorer.setTypingCountdown(explorer, 10);
			}
			try {
				Thread.sleep(100L);
			}
			catch (InterruptedException ex) {
				if (flag != 0) {
					break;
				}
			}
		}
		Trace.logInfo(strings[3], strings[2]);
	}

}
