/*
 * Forwards each action event it receives to jButtonDelete_actionPerformed on the
 * JDialogMacroGroups kept in owner.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JDialogMacroGroups$4 implements ActionListener
{

	public void actionPerformed(ActionEvent e)
	{
		owner.jButtonDelete_actionPerformed(e);
	}

	final JDialogMacroGroups owner;

	JDialogMacroGroups$4(JDialogMacroGroups jdialogmacrobuilder)
	{
		super();
		owner = jdialogmacrobuilder;
	}
}
