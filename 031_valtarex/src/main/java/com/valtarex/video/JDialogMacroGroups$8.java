/*
 * Forwards each action event it receives to jRadioButtonGlobal_actionPerformed on the
 * JDialogMacroGroups kept in owner.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JDialogMacroGroups$8 implements ActionListener
{

	public void actionPerformed(ActionEvent e)
	{
		owner.jRadioButtonGlobal_actionPerformed(e);
	}

	final JDialogMacroGroups owner;

	JDialogMacroGroups$8(JDialogMacroGroups jdialogmacrobuilder)
	{
		super();
		owner = jdialogmacrobuilder;
	}
}
