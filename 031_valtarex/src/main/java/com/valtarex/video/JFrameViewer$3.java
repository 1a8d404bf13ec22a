/*
 * Swing action whose actionPerformed does nothing, so triggering it has no effect.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class JFrameViewer$3 extends AbstractAction {
  final JFrameViewer viewer;

  JFrameViewer$3(JFrameViewer outer) {
    viewer = outer;
  }

  public void actionPerformed(ActionEvent e) {
    /* empty */
  }
}
