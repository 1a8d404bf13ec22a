package com.valtarex.video;

final class MacroAddActionListener implements java.awt.event.ActionListener
{
	final JDialogCreateEditMacro owner;

   /**
     * Forwards the action to the macro editor dialog.
     * @param actionevent the event that describes the action.
     */
   public void actionPerformed(final java.awt.event.ActionEvent actionevent)
   {
       JDialogCreateEditMacro.addMacroPressed(owner, actionevent);
   }

   MacroAddActionListener(JDialogCreateEditMacro owner)
   {
	   super();
	   this.owner = owner;
   }
}
