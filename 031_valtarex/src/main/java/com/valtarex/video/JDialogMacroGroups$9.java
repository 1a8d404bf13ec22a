/*
 * Forwards each action event it receives to jButtonClose_actionPerformed on the JDialogMacroGroups
 * kept in owner.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JDialogMacroGroups$9 implements ActionListener
{

	public void actionPerformed(ActionEvent e)
	{
		owner.jButtonClose_actionPerformed(e);
	}

	final JDialogMacroGroups owner;

	JDialogMacroGroups$9(JDialogMacroGroups jdialogmacrobuilder)
	{
		super();
		owner = jdialogmacrobuilder;
	}
}
