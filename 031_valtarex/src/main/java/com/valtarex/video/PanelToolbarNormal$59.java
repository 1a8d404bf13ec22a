/*
 * Runnable that moves the selection in the access$3100 menu from the access$2000 item to the radio
 * item at menu position index + 1.
 */
package com.valtarex.video;

import javax.swing.JRadioButtonMenuItem;

final class PanelToolbarNormal$59
		implements Runnable
{
	final PanelToolbarNormal toolbar;
	final int index;

	PanelToolbarNormal$59(PanelToolbarNormal toolbarNormal, int i)
	{
		toolbar = toolbarNormal;
		index = i;
	}

	public void run()
	{
		int flag = PanelToolbar.flag;
		int count = PanelToolbarNormal.access$3100(toolbar).getMenuComponentCount();
		int value = count;
		int bound = 1;

		// With flag zero the menu must hold more than one component and index must be below the
		// count; e.g. count 4 and index 2 select component 3.
		if (flag == 0)
		{
			if (value <= bound)
				return;

			value = index;
			bound = count;
		}

		if (value >= bound)
			return;

		PanelToolbarNormal.access$2000(toolbar).setSelected(false);
		((JRadioButtonMenuItem) PanelToolbarNormal.access$3100(toolbar).getMenuComponent(index + 1)).setSelected(true);
	}
}
