/*
 * Forwards each action event it receives to jRadioButtonAll_actionPerformed on the
 * JDialogMacroGroups kept in owner.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JDialogMacroGroups$6 implements ActionListener
{

	public void actionPerformed(ActionEvent e)
	{
		owner.jRadioButtonAll_actionPerformed(e);
	}

	final JDialogMacroGroups owner;

	JDialogMacroGroups$6(JDialogMacroGroups jdialogmacrobuilder)
	{
		super();
		owner = jdialogmacrobuilder;
	}
}
