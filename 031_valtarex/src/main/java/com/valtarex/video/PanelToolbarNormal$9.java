/*
 * Action listener that asks the session to switch the video colour depth to 15, keeping the
 * background-refresh setting stored in the session's persistent data. An IOException from the
 * command is logged as an error with its message instead of propagating to the caller.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

final class PanelToolbarNormal$9
		implements ActionListener
{
	final PanelToolbarNormal toolbar;

	PanelToolbarNormal$9(PanelToolbarNormal toolbarNormal)
	{
		toolbar = toolbarNormal;
	}

	public void actionPerformed(ActionEvent event)
	{
		try
		{
			ApplianceSessionInfo sessionInfo = toolbar.session.getPersistentDataReference();
			toolbar.session.cmdVideoSetColorDepth(15, sessionInfo.isBackgroundRefresh());
		}
		catch (IOException e)
		{
			Trace.logError(s, e.getMessage(), e);
		}
	}

	private static final String s;

	// Decodes the masked string
	static
	{
		char chars[] = "".toCharArray();
		int length = chars.length;

		// Each char is XORed with a key picked by its position mod 5, cycling 102, 117, 92, 115
		// and 61.
		for (int n = 0; length > n; n++)
		{
			char c = chars[n];
			int k = '=';

			switch (n % 5)
			{
			case 0: // '\0'
				k = 102;
				break;

			case 1: // '\001'
				k = 117;
				break;

			case 2: // '\002'
				k = 92;
				break;

			case 3: // '\003'
				k = 115;
				break;

			default:
				k = 61;
				break;
			}

			chars[n] = (char) (c ^ k);
		}

		String value = (new String(chars)).intern();
		s = value;
	}
}
