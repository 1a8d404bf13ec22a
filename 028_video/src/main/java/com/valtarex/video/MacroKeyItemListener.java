package com.valtarex.video;

final class MacroKeyItemListener implements java.awt.event.ItemListener
{
	final JDialogCreateEditMacro owner;

  /**
   * Forwards item state changes to the macro editor dialog.
   * @param itemevent the event that describes the action.
   */
  public void itemStateChanged(java.awt.event.ItemEvent itemevent)
  {
      owner.macroKeyStateChanged(itemevent);
  }

  MacroKeyItemListener(JDialogCreateEditMacro owner)
  {
	 super();
	 this.owner = owner;
  }
}
