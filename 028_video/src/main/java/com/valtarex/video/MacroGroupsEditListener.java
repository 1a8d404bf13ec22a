package com.valtarex.video;

final class MacroGroupsEditListener implements java.awt.event.ActionListener
{
	final JDialogMacroGroups owner;

   /**
     * Forwards the action to the macro group dialog.
     * @param actionevent the event that describes the action.
     */
   public void actionPerformed(final java.awt.event.ActionEvent actionevent)
   {
       owner.setDefaultGroup(actionevent);
   }

   MacroGroupsEditListener(JDialogMacroGroups owner)
   {
	   this.owner = owner;
   }
}
