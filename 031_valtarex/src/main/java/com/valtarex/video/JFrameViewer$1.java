/*
 * Mouse listener that, on any click, asks the component returned by _access$000 to take keyboard
 * focus within its window.
 */
package com.valtarex.video;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class JFrameViewer$1 extends MouseAdapter {
  final JFrameViewer viewer;

  JFrameViewer$1(JFrameViewer outer) {
    viewer = outer;
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    JFrameViewer._access$000(viewer).requestFocusInWindow();
  }
}
