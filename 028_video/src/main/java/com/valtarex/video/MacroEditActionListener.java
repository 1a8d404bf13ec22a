package com.valtarex.video;

final class MacroEditActionListener implements java.awt.event.ActionListener
{
	final JDialogCreateEditMacro owner;

   /**
     * Forwards the action to the macro editor dialog.
     * @param actionevent the event that describes the action.
     */
   public void actionPerformed(final java.awt.event.ActionEvent actionevent)
   {
       JDialogCreateEditMacro.editMacroPressed(owner, actionevent);
   }

   MacroEditActionListener(JDialogCreateEditMacro owner)
   {
	   super();
	   this.owner = owner;
   }
}
