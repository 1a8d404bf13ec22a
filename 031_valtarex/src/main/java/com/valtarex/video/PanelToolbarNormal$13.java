/*
 * Opens the modal connected-users dialog, which blocks until it is closed. When the platform check
 * passes, it first starts a thread that creates and disposes a hidden message dialog.
 */
package com.valtarex.video;

import com.valtarex.lib.util.OS;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PanelToolbarNormal$13 implements ActionListener {
	public void actionPerformed(ActionEvent e) {
		int flag = PanelToolbar.flag;
		boolean flag1 = OS.isLinux();

		// With flag 0, both Linux and Solaris also need isDialogWorkaroundNeeded. With a nonzero
		// flag, any Linux host starts the thread and Solaris never does.
		if (flag == 0) {
			if (!flag1) {
				flag1 = OS.isSolaris();

				if (flag1) {
					flag1 = PanelToolbarNormal.isDialogWorkaroundNeeded(toolbar);
				}
			} else {
				flag1 = PanelToolbarNormal.isDialogWorkaroundNeeded(toolbar);
			}
		}

		if (flag1) {
			// on Linux and Solaris a hidden message dialog is created and disposed in the background
			Thread linkCheckDialogThread = new Thread(new PanelToolbarNormal$13$1(this));
			linkCheckDialogThread.start();
		}
		JDialogConnectedUsers w = new JDialogConnectedUsers((Frame) toolbar.session.getApplianceWindow(), toolbar.session,
				PanelToolbarNormal.getResources(toolbar));
		w.setModal(true);
		w.setVisible(true);
	}

	PanelToolbarNormal$13(final PanelToolbarNormal toolbar) {
		this.toolbar = toolbar;
	}

	final PanelToolbarNormal toolbar;
}
