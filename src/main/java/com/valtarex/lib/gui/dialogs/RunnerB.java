/*
 * Runnable that, when run, passes the stored file name to the given basic file chooser UI's
 * setFileName, deferring that update.
 */
package com.valtarex.lib.gui.dialogs;

import javax.swing.plaf.basic.BasicFileChooserUI;

class RunnerB
  implements Runnable
{
  BasicFileChooserUI chooserUi;
  String fileName;

  public RunnerB(BasicFileChooserUI chooserUi, String fileName)
  {
    this.chooserUi = chooserUi;
    this.fileName = fileName;
  }
  public void run() {
    this.chooserUi.setFileName(this.fileName);
  }
}
