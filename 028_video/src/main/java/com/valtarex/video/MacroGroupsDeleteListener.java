package com.valtarex.video;

final class MacroGroupsDeleteListener implements java.awt.event.ActionListener
{
	final JDialogMacroGroups owner;

   /**
     * Forwards the action to the macro group dialog.
     * @param actionevent the event that describes the action.
     */
   public void actionPerformed(final java.awt.event.ActionEvent actionevent)
   {
       owner.showHelp(actionevent);
   }

   MacroGroupsDeleteListener(JDialogMacroGroups owner)
   {
	   this.owner = owner;
   }
}
