/*
 * Menu listener that acts only when its menu is selected: it logs a trace, then passes the
 * toolbar's access$1200_2 result to access$1300. Deselect and cancel events are ignored.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

final class PanelToolbarNormal$8
		implements MenuListener
{
	final PanelToolbarNormal toolbar;

	PanelToolbarNormal$8(PanelToolbarNormal toolbarNormal)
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
		PanelToolbarNormal.access$1300(toolbar, PanelToolbarNormal.access$1200_2(toolbar));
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

		// Each char at position n is XORed with a key picked by n % 5, cycling 57, 73, 33, 127 and
		// 33; e.g. n = 8 uses key 127.
		for (int n = 0; firstLength > n; n++)
		{
			char c = first[n];
			int k = '!';

			switch (n % 5)
			{
			case 0: // '\0'
				k = 57;
				break;

			case 1: // '\001'
				k = 73;
				break;

			case 2: // '\002'
				k = 33;
				break;

			case 3: // '\003'
				k = 127;
				break;

			default:
				k = 33;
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
			int k = '!';

			switch (n % 5)
			{
			case 0: // '\0'
				k = 57;
				break;

			case 1: // '\001'
				k = 73;
				break;

			case 2: // '\002'
				k = 33;
				break;

			case 3: // '\003'
				k = 127;
				break;

			default:
				k = 33;
				break;
			}

			second[n] = (char) (c ^ k);
		}

		values[1] = (new String(second)).intern();
		strings = values;
	}
}
