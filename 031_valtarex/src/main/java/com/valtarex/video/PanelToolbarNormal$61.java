/*
 * Runnable that logs an info trace, then creates a non-modal JDialogMessage with no owner, keeps
 * it hidden and disposes of it straight away.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

final class PanelToolbarNormal$61
		implements Runnable
{
	final PanelToolbarNormal toolbar;

	PanelToolbarNormal$61(PanelToolbarNormal toolbarNormal)
	{
		toolbar = toolbarNormal;
	}

	public void run()
	{
		Trace.logInfo(strings[0], strings[1]);
		JDialogMessage message = new JDialogMessage(null, false);
		message.setModal(false);
		message.setVisible(false);
		message.dispose();
	}

	/**
	 * Two strings passed to Trace.logInfo in run, filled once by the static block when the class
	 * loads.
	 */
	private static final String[] strings;

	// Decodes the masked string table
	static
	{
		String values[] = new String[2];

		char first[] = "".toCharArray();
		int firstLength = first.length;

		// Each char at position n is XORed with a key picked by n % 5: positions 0 to 3 use 39,
		// 66, 65 and 10, position 4 uses 126, so n = 7 takes key 65.
		for (int n = 0; firstLength > n; n++)
		{
			char c = first[n];
			int k = '~';

			switch (n % 5)
			{
			case 0: // '\0'
				k = 39;
				break;

			case 1: // '\001'
				k = 66;
				break;

			case 2: // '\002'
				k = 65;
				break;

			case 3: // '\003'
				k = 10;
				break;

			default:
				k = 126;
				break;
			}

			first[n] = (char) (c ^ k);
		}

		String s = (new String(first)).intern();
		values[0] = s;

		char second[] = "".toCharArray();
		int secondLength = second.length;

		for (int n = 0; secondLength > n; n++)
		{
			char c = second[n];
			int k = '~';

			switch (n % 5)
			{
			case 0: // '\0'
				k = 39;
				break;

			case 1: // '\001'
				k = 66;
				break;

			case 2: // '\002'
				k = 65;
				break;

			case 3: // '\003'
				k = 10;
				break;

			default:
				k = 126;
				break;
			}

			second[n] = (char) (c ^ k);
		}

		values[1] = (new String(second)).intern();
		strings = values;
	}
}
