/*
 * Relays only the popup-about-to-show event to the key combo box, calling its
 * PopupMenuWillBecomeVisible method.
 */
package com.valtarex.video;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class JDialogCreateEditMacroComboPopupListener implements PopupMenuListener {

	public void popupMenuWillBecomeVisible(PopupMenuEvent PopupMenuEvent)
	{
		comboKeys.PopupMenuWillBecomeVisible(PopupMenuEvent);
	}

	/**
	 * Hiding and cancelling the popup are deliberately ignored; the combo box is notified only
	 * when the popup opens.
	 */
	public void popupMenuWillBecomeInvisible(PopupMenuEvent PopupMenuEvent)
	{
	}

	public void popupMenuCanceled(PopupMenuEvent PopupMenuEvent)
	{
	}

	final JDialogCreateEditMacro dialog;
	final JDialogCreateEditMacro$JComboBoxSunKeys comboKeys;

	/**
	 * The combo box comes first in the argument list, before the dialog.
	 */
	JDialogCreateEditMacroComboPopupListener(JDialogCreateEditMacro$JComboBoxSunKeys jcomboboxsunkeys, JDialogCreateEditMacro jdialogcreateeditmacro)
	{
		this.comboKeys = jcomboboxsunkeys;
		this.dialog = jdialogcreateeditmacro;
	}
}
