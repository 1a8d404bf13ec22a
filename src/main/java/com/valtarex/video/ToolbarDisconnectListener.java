/*
 * Disconnect listener for the normal toolbar. In locked mode without reserve mode it first asks
 * the user to confirm with a yes or no dialog whose text and title come from the toolbar's
 * resource bundle. Once past that check, it logs a session stopped event, writes a trace entry and
 * terminates the session. The six strings are built once at class load and serve as both trace
 * arguments and bundle keys.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class ToolbarDisconnectListener implements ActionListener {
	final PanelToolbarNormal toolbar;

	ToolbarDisconnectListener(PanelToolbarNormal toolbar) {
		this.toolbar = toolbar;
	}

	private static final String[] logMessages = {
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars(""))
	};

	public void actionPerformed(ActionEvent e) {
		// This first entry is written on every click, even when the user then declines.
		Trace.logInfo(logMessages[5], logMessages[1]);

		// Confirmation is needed only in locked mode while reserve mode is off; in every other
		// case the session ends at once.
		if ((toolbar.m_applianceSession.isLockedMode()) &&
				(!toolbar.m_applianceSession.isReserveModeActive())) {
			String lockMessage = PanelToolbarNormal.RES.getString(logMessages[2]);
			if (JOptionPane.showConfirmDialog(toolbar.m_parent, lockMessage,
					PanelToolbarNormal.RES.getString(logMessages[3]), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) !=
					JOptionPane.YES_OPTION) {
				// Any answer but Yes, including closing the dialog, leaves the session running and
				// logs no stop event.
				return;
			}
		}

		// The stop event is logged before termination, so it is recorded even if terminating
		// fails.
		toolbar.m_applianceSession.logEventSession(ApplianceSessionInfo.EVENT_SESSON_STOPPED);

		Trace.logInfo(logMessages[4], logMessages[0]);

		toolbar.m_applianceSession.terminateSession();
	}

	private static char[] toXorChars(String str) {
		char[] cs = str.toCharArray();
		if (cs.length < 2) {
			cs[0] ^= 0x3C;
		}
		return cs;
	}

	/**
	 * Works in place on the given array: each char is XORed with one of five masks chosen by its
	 * index modulo 5, and the interned result is returned.
	 */
	private static String xorDecode(char[] encrypted) {
		char[] str = encrypted;
		for (int i = 0, len = str.length; i < len; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 0xFFEB ^ 0xFFF3;
					break;
				case 1:
					mask = 0xFFFC ^ 0xFFF4;
					break;
				case 2:
					mask = 0xFFD5 ^ 0xFFE0;
					break;
				case 3:
					mask = 0xFFCC ^ 0xFF80;
					break;
				default:
					mask = 0xFFBC ^ 0xFF80;
			}

			str[i] = (char)(str[i] ^ mask);
		}
		return new String(str).intern();
	}
}
