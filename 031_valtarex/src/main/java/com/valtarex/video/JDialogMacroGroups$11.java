/*
 * Forwards each list selection change it receives to jListGroups_valueChanged on the
 * JDialogMacroGroups kept in owner.
 */
package com.valtarex.video;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class JDialogMacroGroups$11 implements ListSelectionListener
{

	public void valueChanged(ListSelectionEvent e)
	{
		owner.jListGroups_valueChanged(e);
	}

	final JDialogMacroGroups owner;

	JDialogMacroGroups$11(JDialogMacroGroups jdialogmacrobuilder)
	{
		super();
		owner = jdialogmacrobuilder;
	}
}
