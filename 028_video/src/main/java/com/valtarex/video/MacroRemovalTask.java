/*
 * Deletes the macro at a given list index from both the session's persisted data and the macros
 * dialog's list model. It writes the changed data back to the session, logs the removal for global
 * macros, and then queues MacroRemovalFinishTask on the event thread.
 */
package com.valtarex.video;

import javax.swing.SwingUtilities;

final class MacroRemovalTask
  implements Runnable
{
  final int index;
  final JDialogMacros dialog;
  
  MacroRemovalTask(JDialogMacros dialog, int index)
  {
    this.dialog = dialog;
    this.index = index;
  }
  
  public void run()
  {
    ApplianceSessionInfo ssi = dialog.m_applianceSession.getPersistentDataReference();
    KeyboardMacro macro = (KeyboardMacro)dialog.defaultListModelMacros.get(index);
    ssi.removeMacro(macro);
    dialog.defaultListModelMacros.remove(index);
    // The next macro shifts into this index and becomes selected; if the last entry was removed,
    // the index is past the end and JList keeps the selection.
    dialog.jListMacros.setSelectedIndex(index);
    
    dialog.m_applianceSession.setPersistentData(ssi);
    if (macro.isGlobalMacro()) {
      dialog.m_applianceSession.logEventMacro(34, macro.getName(), macro.getID());
    }
    SwingUtilities.invokeLater(new MacroRemovalFinishTask(this));
  }
}
