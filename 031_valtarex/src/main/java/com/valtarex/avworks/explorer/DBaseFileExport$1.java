package com.valtarex.avworks.explorer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Runs the exporter's cleanup when the frame's close button is hit.
 **/
class DBaseFileExport$1 extends WindowAdapter {
  
  final DBaseFileExport exporter;
  
  /**
   * Registers the DBaseFileExport object.
   */
  DBaseFileExport$1(DBaseFileExport exporter) {
    super();
    this.exporter = exporter;
  }
  
  @Override
  public void windowClosing(WindowEvent windowevent)
  {
    DBaseFileExport._access$002(this.exporter, (javax.swing.JFrame)windowevent.getSource());
    this.exporter.cleanup();
  }
}
