package com.valtarex.video;

final class MacroListSelectionListener implements javax.swing.event.ListSelectionListener
{
	final JDialogCreateEditMacro owner;

   /**
     * Forwards list selection changes to the macro editor dialog.
     * @param listselectionevent the event that describes the action.
     */
   public void valueChanged(javax.swing.event.ListSelectionEvent listselectionevent)
   {
       JDialogCreateEditMacro.macroListValueChanged(owner, listselectionevent);
   }

   MacroListSelectionListener(JDialogCreateEditMacro owner)
   {
	   super();
	   this.owner = owner;
   }
}
