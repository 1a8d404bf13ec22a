/*
 * Action listener that starts a new thread to toggle the appliance window's full-screen mode, then
 * flips the check box item returned by access$900.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

final class PanelToolbarNormal$6
		implements ActionListener
{
	final PanelToolbarNormal toolbar;

	PanelToolbarNormal$6(PanelToolbarNormal toolbarNormal)
	{
		toolbar = toolbarNormal;
	}

	public void actionPerformed(ActionEvent event)
	{
		(new Thread(new PanelToolbarNormal$6$1(this))).start();
		JCheckBoxMenuItem item = PanelToolbarNormal.access$900(toolbar);
		boolean selected = PanelToolbarNormal.access$900(toolbar).isSelected();

		// With flag zero the loop inverts the current state once and exits; otherwise it exits at
		// once and the item keeps its state.
		do
		{
			if (PanelToolbar.flag == 0)
			{
				selected = !selected;
				break;
			}
		}
		while (PanelToolbar.flag == 0);

		item.setSelected(selected);
	}
}
