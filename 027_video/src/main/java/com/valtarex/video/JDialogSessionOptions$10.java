/*
 * Listener that, on each hierarchy change it receives, writes an info trace and asks the owning
 * options dialog's OK button to take default focus. It reads the dialog's package-visible okButton
 * field directly.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

/*
	Moves the default focus to the OK button when the hierarchy changes.
*/
class JDialogSessionOptions$10 implements HierarchyListener
{
	private final JDialogSessionOptions dialog;

	JDialogSessionOptions$10(JDialogSessionOptions owner){
			super();
			this.dialog = owner;
	}

	public void hierarchyChanged(HierarchyEvent e)
	{
		Trace.logInfo(
		zkmToString(""), 
		zkmToString(""));
		dialog.okButton.requestDefaultFocus();
	}

	// Decodes a string literal stored XOR-encoded.
	private static String zkmToString(String s)
	{
		// The key is chosen by position modulo 5, with this class's own five values.
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int index = 0; index < length; index++)
		{
			char c = chars[index];
			int key;
			switch (index % 5)
			{
				case 0:
					key = 37;
					break;
				case 1:
					key = 110;
					break;
				case 2:
					key = 97;
					break;
				case 3:
					key = 50;
					break;
				default:
					key = 2;
					break;
			}
			chars[index] = (char) (c ^ key);
		}
		return new String(chars);
	}
}
