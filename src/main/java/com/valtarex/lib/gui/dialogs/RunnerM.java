/*
 * Runnable that, when run, passes the stored file name to the given Metal file chooser UI's
 * setFileName, deferring that update.
 */
package com.valtarex.lib.gui.dialogs;

import javax.swing.plaf.metal.MetalFileChooserUI;

class RunnerM
  implements Runnable
{
  MetalFileChooserUI chooserUi;
  String fileName;

  public RunnerM(MetalFileChooserUI chooserUi, String fileName)
  {
    this.chooserUi = chooserUi;
    this.fileName = fileName;
  }
  public void run() {
    this.chooserUi.setFileName(this.fileName);
  }
}
