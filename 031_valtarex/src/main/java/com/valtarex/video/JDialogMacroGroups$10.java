/*
 * Forwards each action event it receives to jButtonHelp_actionPerformed on the JDialogMacroGroups
 * kept in owner.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JDialogMacroGroups$10 implements ActionListener
{

	public void actionPerformed(ActionEvent e)
	{
		owner.jButtonHelp_actionPerformed(e);
	}

	final JDialogMacroGroups owner;

	JDialogMacroGroups$10(JDialogMacroGroups jdialogmacrobuilder)
	{
		super();
		owner = jdialogmacrobuilder;
	}
}
