/*
 * Forwards each action event it receives to jButtonEdit_actionPerformed on the JDialogMacroGroups
 * kept in owner.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JDialogMacroGroups$3 implements ActionListener
{

	public void actionPerformed(ActionEvent e)
	{
		owner.jButtonEdit_actionPerformed(e);
	}

	final JDialogMacroGroups owner;

	JDialogMacroGroups$3(JDialogMacroGroups jdialogmacrobuilder)
	{
		super();
		owner = jdialogmacrobuilder;
	}
}
