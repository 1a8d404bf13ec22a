/*
 * Shows an informational message that names a window. When run, it reads the TitledWindow's
 * current title, inserts it as argument {0} into a message pattern looked up in
 * TitledWindow.resources, and displays the result through Message.show with no parent component.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.dialogs.Message;

import java.text.MessageFormat;

/**
 * Display message dialog box.
 * 
 */
final class TitleMessageTask implements Runnable
{
	final TitledWindow dialog;

	private static final String strings = charsToString(stringToChars("")); //$NON-NLS-1$

	TitleMessageTask(TitledWindow dialog)
	{
		super();
		this.dialog = dialog;
	}

	public void run()
	{
		// The title is read when the task runs rather than when it is built, so a title set in
		// between is the one shown.
		final String titleBar = dialog.getTitle();

		Object args[] = { titleBar };
		Message.show(
						null,
						MessageFormat.format(TitledWindow.resources.getString(strings), args));
	}
	
	////////////////////////////////////////////////////////////////////////////
	//String decoding helpers
	////////////////////////////////////////////////////////////////////////////
	private static char[] stringToChars(String str)
	{
		char[] data = str.toCharArray();

		if(data.length < 2)
			data[0] ^= '\t';


		return data;

	}
	
	private static String charsToString(char[] data)
	{
		// As in the other decoding helpers, the keys repeat every five characters by index.
		for(int i = 0, max = data.length; i < max; i++)
		{
			switch(i % 5)
			{
			case 0:
				data[i] ^= 'C';
				break;
			case 1:
				data[i] ^= (char)4;
				break;
			case 2:
				data[i] ^= (char)19;
				break;
			case 3:
				data[i] ^= (char)1;
				break;
			default:
				data[i] ^= '\t';
				break;
			}
		}
		return (new String(data)).intern();
	}
}
