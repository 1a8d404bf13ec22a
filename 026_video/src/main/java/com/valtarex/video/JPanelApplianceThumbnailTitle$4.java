/*
 * Turns characters typed while the title panel's popup menu is open into menu actions. Escape
 * hides the popup and gives focus back to the owner panel. Otherwise the typed character,
 * uppercased, is compared with the first character of three resource strings in turn, and a match
 * opens an interactive session, flips the scan state or opens the credentials action. Each match
 * hides the popup through the popup's setVisible(false), which also removes the key adapter it
 * stores.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;

class JPanelApplianceThumbnailTitle$4 extends KeyAdapter {
	private final JPanelApplianceThumbnailTitle$JPopupMenuKeyListener popupListener;
	private final JCheckBoxMenuItem checkBox;
	private final JPanelApplianceThumbnailTitle owner$;

	JPanelApplianceThumbnailTitle$4(JPanelApplianceThumbnailTitle applianceThumbnailTitle$, JPanelApplianceThumbnailTitle$JPopupMenuKeyListener popupMenu, JCheckBoxMenuItem checkBoxItem) {
		owner$ = applianceThumbnailTitle$;
		popupListener = popupMenu;
		checkBox = checkBoxItem;
	};

	public void keyTyped(final KeyEvent event) {
		Trace.logInfo(zkmToString(""), (new StringBuffer().append(zkmToString("")).append(event.getKeyChar())).toString());
		final char c = event.getKeyChar();
		// Character 27 is the ASCII Escape key; consuming it keeps other listeners from acting on
		// it.
		switch(c) {case 27:
			popupListener.setVisible(false);
			event.consume();
			owner$.requestFocus();
			return;
		}
		String ch = new String((new char[1])).valueOf(event.getKeyChar()).toUpperCase();
		// Only the first character of each resource string is compared, and the checks run in
		// order, so the first match wins and returns.
		if( (ch.charAt(0)) == (JPanelApplianceThumbnailTitle.resources.getString(zkmToString("")).charAt(0)) ) {
			popupListener.setVisible(false);
			owner$.jMenuItemInteractiveSession_actionPerformed(null);
			event.consume();
			return;
		}
		if( (ch.charAt(0)) == (JPanelApplianceThumbnailTitle.resources.getString(zkmToString("")).charAt(0)) ) {
			// With the scan check box disabled, the key is ignored and left unconsumed, and the
			// popup stays open.
			if( ( !(checkBox.isEnabled()) ) ) {
				return;
			}
			// Flips the owner's scan state directly rather than clicking the check box.
			owner$.setScanEnabled(  !(owner$.isScanEnabled()) );
			popupListener.setVisible(false);
			event.consume();
			owner$.requestFocus();
			return;
		}
		if( (ch.charAt(0)) == (JPanelApplianceThumbnailTitle.resources.getString(zkmToString("")).charAt(0)) ) {
			popupListener.setVisible(false);
			event.consume();
			// Passes a null event, as the interactive session branch does.
			owner$.jMenuItemSetCredentials_actionPerformed(null);
			owner$.requestFocus();
		}
	};

	// Decodes an XOR-obfuscated string literal.
	private static String zkmToString(final String obfuscated) {
		final char[] c = obfuscated.toCharArray();
		for(int i = 0; i < c.length; i++) {
			c[i] = (char)((int)c[i] ^ (((i%5 == 0) ? 0x1C : ((i%5 == 1) ? 0x43 : ((i%5 == 2) ? 0x46 : ((i%5 == 3) ? 0x7E : 0x7A))))));
		}
		return new String(c);
	}

}
