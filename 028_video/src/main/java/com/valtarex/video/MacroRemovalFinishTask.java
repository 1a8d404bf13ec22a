/*
 * Finishes a macro removal on the Swing event thread by refreshing the macros dialog's buttons,
 * clearing its separate-thread flag and restoring the default cursor.
 */
package com.valtarex.video;

import java.awt.Cursor;

final class MacroRemovalFinishTask
  implements Runnable
{
  final MacroRemovalTask task;
  
  MacroRemovalFinishTask(MacroRemovalTask task)
  {
    this.task = task;
  }
  
  public void run()
  {
    task.dialog.updateButtonStates();
    task.dialog.m_bChangingListInSeparateThread = false;
    task.dialog.setCursor(Cursor.getPredefinedCursor(0));
  }
}
