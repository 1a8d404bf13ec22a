/*
 * Runs PasteFromFileAction.sendTextFrom with the stored action and file name on its own thread
 * once started.
 */
package com.valtarex.video;

final class PasteFromFileThread
  extends Thread
{
  final PasteFromFileAction action;
  final String fileName;
  
  PasteFromFileThread(PasteFromFileAction paramPasteFromFileAction, String paramString)
  {
    super();
    action = paramPasteFromFileAction;fileName = paramString;
  }
  
  @Override
  public void run()
  {
    PasteFromFileAction.sendTextFrom(action, fileName);
  }
}
