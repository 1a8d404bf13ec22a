package com.valtarex.video;

final class MacroTypeItemListener implements java.awt.event.ItemListener
{
	final JDialogCreateEditMacro owner;

  /**
   * Forwards item state changes to the macro editor dialog.
   * @param itemevent the event that describes the action.
   */
  public void itemStateChanged(java.awt.event.ItemEvent itemevent)
  {
      owner.macroTypeStateChanged(itemevent);
  }

  MacroTypeItemListener(JDialogCreateEditMacro owner)
  {
	  super();
	  this.owner = owner;
  }
}
