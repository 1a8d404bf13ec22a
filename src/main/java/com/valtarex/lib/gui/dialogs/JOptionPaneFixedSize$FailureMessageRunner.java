package com.valtarex.lib.gui.dialogs;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

final class JOptionPaneFixedSize$FailureMessageRunner
implements Runnable
{
	final String message;
	
	JOptionPaneFixedSize$FailureMessageRunner(final String message)
	{
		super();
		this.message = message;
	}

	@Override
	public void run()
	{
		JDialog dialog = new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION)
				.createDialog(null, JOptionPaneFixedSize.resources.getString(titleKey));
		dialog.setResizable(false);

		// After we create the message dialog, use a window adapter to call
		// dialog.toFront() when the dialog is opened.  This forces the
		// dialog to the front of the display.  Otherwise we'd have to put
		// the call to dialog.show() onto the event queue with another
		// invokeLater() from within the run() method.
		dialog.addWindowListener(new JOptionPaneFixedSize$FailureMessageRunner$ToFrontListener(this, dialog));
		dialog.show();
	}

	private static final String titleKey;
	static
	{
		char[] chars = "".toCharArray();
		int l = chars.length;
		char[] encrypted = chars;
		for (int i = 0; i < l; i++) {
			char c = encrypted[i];
			encrypted[i] = (char) (c ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 'B' : '\032' : '+' : '\016' : 'v'));
		}
		titleKey = new String(encrypted).intern();
	}
}
