/*
 * Menu action that brings one application window forward, the window being fixed when the action
 * is built. When run, it logs the window's name, restores a Frame from the iconified state, raises
 * the window and then requests focus for it. Log text comes from a two-entry string table decoded
 * once when the class loads.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksWindow;
import com.valtarex.lib.debug.Trace;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class JFrameExplorer$AbstractActionWindowMenuItem extends AbstractAction {
	private static final String strings[] = decodeStrings(new String[]{
			"", ""});

	final JFrameExplorer explorer;

	/**
	 * Constructor.
	 */
	public JFrameExplorer$AbstractActionWindowMenuItem( final JFrameExplorer explorer, AVWorksWindow window){
		super();
		this.explorer=explorer;
		this.window = window;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent arg0) {
		Trace.logInfo(strings[0], strings[1] + window.getWindowName());
		Window awtWindow = window.getWindow();
		
		// Bring the window to the front, restoring it first if it is iconified.
		if(awtWindow instanceof Frame){
			// Only a Frame has an iconified state, so a restore is tried only for Frames; other
			// windows are just raised.
			if(((Frame)awtWindow).getState()==Frame.ICONIFIED){
				((Frame)awtWindow).setState(Frame.NORMAL);
			}
			awtWindow.toFront();
		}else{
			awtWindow.toFront();
		}

		// Focus is requested after toFront in both branches, so the raised window is the one asked
		// to take focus.
		awtWindow.requestFocus();
	}

	/**
	 * Decodes the string table with a repeating five-value XOR key.
	 */
	private static String[] decodeStrings(final String[] encoded) {
		final String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			final char[] chars = encoded[index].toCharArray();
			for (int position = 0; position < chars.length; position++) {
				// Each char is XORed with the key for its own position, so a string of length n
				// uses n key values in turn.
				chars[position] = (char) (chars[position] ^ keyAt(position));
			}
			decoded[index] = new String(chars).intern();
		}
		return decoded;
	}

	private static int keyAt(final int position) {
		// The position modulo 5 selects the key, so position 6 uses case 1 and position 9 falls to
		// the default.
		switch (position % 5) {
			case 0:
				return 77;
			case 1:
				return 61;
			case 2:
				return 75;
			case 3:
				return 20;
			default:
				return 22;
		}
	}

	/**
	 * The AvworksWindow associated to the "window" menu item.
	 */
	private AVWorksWindow window = null;

}
