/*
 * Forwards each action event it receives to jCheckBoxDefault_actionPerformed on the
 * JDialogMacroGroups kept in owner.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JDialogMacroGroups$1 implements ActionListener
{

	public void actionPerformed(ActionEvent e)
	{
		owner.jCheckBoxDefault_actionPerformed(e);
	}

	final JDialogMacroGroups owner;

	JDialogMacroGroups$1(JDialogMacroGroups jdialogmacrobuilder)
	{
		super();
		owner = jdialogmacrobuilder;
	}
}
