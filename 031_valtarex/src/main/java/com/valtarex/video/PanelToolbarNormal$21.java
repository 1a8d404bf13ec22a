/*
 * Opens a modal power-control dialog for the toolbar's session, owned by the toolbar's frame;
 * because the dialog is modal, setVisible(true) blocks this handler until the dialog is closed.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PanelToolbarNormal$21 implements ActionListener
{

	final PanelToolbarNormal toolbar;

	public void actionPerformed(ActionEvent e)
	{
		JDialogPowerControl jpc = new JDialogPowerControl(toolbar.frame, toolbar.session);
		jpc.setModal(true);
		jpc.setVisible(true);
	}

	PanelToolbarNormal$21(PanelToolbarNormal toolbar)
	{
		this.toolbar = toolbar;
	}
}
