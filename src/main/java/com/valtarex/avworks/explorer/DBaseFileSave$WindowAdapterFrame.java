package com.valtarex.avworks.explorer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Runs the saver's cleanup when the frame's close button is hit.
 **/
class DBaseFileSave$WindowAdapterFrame extends WindowAdapter {
  
  final DBaseFileSave saver;
  
  /**
   * Registers the DBaseFileSave object.
   */
  DBaseFileSave$WindowAdapterFrame(DBaseFileSave saver) {
    super();
    this.saver = saver;
  }
  
  @Override
  public void windowClosing(WindowEvent e)
  {
    this.saver.frame = (javax.swing.JFrame)e.getSource();
    this.saver.cleanup();
  }
}
