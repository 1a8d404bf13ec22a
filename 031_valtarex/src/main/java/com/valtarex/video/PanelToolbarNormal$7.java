/*
 * Menu listener that acts only when its menu is selected: it logs a trace, then passes the
 * toolbar's access$1000 result to access$1100. Deselect and cancel events are ignored.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

final class PanelToolbarNormal$7
		implements MenuListener
{
	final PanelToolbarNormal toolbar;

	PanelToolbarNormal$7(PanelToolbarNormal toolbarNormal)
	{
		toolbar = toolbarNormal;
	}

	public void menuDeselected(MenuEvent event)
	{
	}

	public void menuCanceled(MenuEvent event)
	{
	}

	public void menuSelected(MenuEvent event)
	{
		Trace.logInfo(strings[0], strings[1]);
		PanelToolbarNormal.access$1100(toolbar, PanelToolbarNormal.access$1000(toolbar));
	}

	/**
	 * Trace arguments for menuSelected, filled once by the static block when the class loads.
	 */
	private static final String[] strings;

	// Decodes the masked string table
	static
	{
		String values[] = new String[2];

		char first[] = "".toCharArray();
		int firstLength = first.length;

		// Each char at position n is XORed with a key picked by n % 5, cycling 101, 107, 79, 13
		// and 10; e.g. n = 6 uses key 107.
		for (int n = 0; firstLength > n; n++)
		{
			char c = first[n];
			int k = '\n';

			switch (n % 5)
			{
			case 0: // '\0'
				k = 101;
				break;

			case 1: // '\001'
				k = 107;
				break;

			case 2: // '\002'
				k = 79;
				break;

			case 3: // '\003'
				k = 13;
				break;

			default:
				k = 10;
				break;
			}

			first[n] = (char) (c ^ k);
		}

		// Interning makes the stored string the same instance as any equal interned literal.
		String s = (new String(first)).intern();
		values[0] = s;

		char second[] = "".toCharArray();
		int secondLength = second.length;

		for (int n = 0; secondLength > n; n++)
		{
			char c = second[n];
			int k = '\n';

			switch (n % 5)
			{
			case 0: // '\0'
				k = 101;
				break;

			case 1: // '\001'
				k = 107;
				break;

			case 2: // '\002'
				k = 79;
				break;

			case 3: // '\003'
				k = 13;
				break;

			default:
				k = 10;
				break;
			}

			second[n] = (char) (c ^ k);
		}

		values[1] = (new String(second)).intern();
		strings = values;
	}
}
