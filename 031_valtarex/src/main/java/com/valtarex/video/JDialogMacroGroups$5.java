/*
 * Forwards each action event it receives to jButtonCopy_actionPerformed on the JDialogMacroGroups
 * kept in owner.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JDialogMacroGroups$5 implements ActionListener
{

	public void actionPerformed(ActionEvent e)
	{
		owner.jButtonCopy_actionPerformed(e);
	}

	final JDialogMacroGroups owner;

	JDialogMacroGroups$5(JDialogMacroGroups jdialogmacrobuilder)
	{
		super();
		owner = jdialogmacrobuilder;
	}
}
