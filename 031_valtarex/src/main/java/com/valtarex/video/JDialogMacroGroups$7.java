/*
 * Forwards each action event it receives to jRadioButtonLocal_actionPerformed on the
 * JDialogMacroGroups kept in owner.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JDialogMacroGroups$7 implements ActionListener
{

	public void actionPerformed(ActionEvent e)
	{
		owner.jRadioButtonLocal_actionPerformed(e);
	}

	final JDialogMacroGroups owner;

	JDialogMacroGroups$7(JDialogMacroGroups jdialogmacrobuilder)
	{
		super();
		owner = jdialogmacrobuilder;
	}
}
