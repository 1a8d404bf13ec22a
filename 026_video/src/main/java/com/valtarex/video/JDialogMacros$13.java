/*
 * Runs on the event thread, queued by the background delete task once the macro is gone. It
 * recomputes which buttons are enabled, clears the deleting flag so selection events update the
 * buttons again, and restores the default cursor.
 */
package com.valtarex.video;

import java.awt.Cursor;

class JDialogMacros$13
    implements Runnable
{

  JDialogMacros$13(JDialogMacros$12 jdialogmacros$12)
  {
    super();
    owner = jdialogmacros$12;
  }

  public void run()
  {
    JDialogMacros$12.accessDialog(owner).setButtonState();
    JDialogMacros$12.accessDialog(owner).deleting = false;
    JDialogMacros$12.accessDialog(owner).setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }

  private final JDialogMacros$12 owner;
}
