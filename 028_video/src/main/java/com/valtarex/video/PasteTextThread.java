/*
 * Calls sendClipDataToServer on the stored action from a separate thread once started.
 */
package com.valtarex.video;

final class PasteTextThread
  extends Thread
{
  PasteTextThread(PasteTextAction paramPasteTextAction)
  {
    super();
    action = paramPasteTextAction;
  }
  
  @Override
  public void run()
  {
    action.sendClipDataToServer();
  }
  
  final PasteTextAction action;
}
