/*
 * Forwards each action event it receives to jButtonCreate_actionPerformed on the
 * JDialogMacroGroups kept in owner.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JDialogMacroGroups$2 implements ActionListener
{

	public void actionPerformed(ActionEvent e)
	{
		owner.jButtonCreate_actionPerformed(e);
	}

	final JDialogMacroGroups owner;

	JDialogMacroGroups$2(JDialogMacroGroups jdialogmacrobuilder)
	{
		super();
		owner = jdialogmacrobuilder;
	}
}
