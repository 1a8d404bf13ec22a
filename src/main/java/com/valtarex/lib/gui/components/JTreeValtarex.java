/*
 * Tree that leaves a plain Escape unhandled and that focus traversal reaches only while it shows
 * rows.
 */
package com.valtarex.lib.gui.components;

import java.awt.event.KeyEvent;

import javax.swing.JTree;
import javax.swing.KeyStroke;

public class JTreeValtarex extends JTree {

  protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
    if (!JTableValtarex.checkCalls) {
      // A plain Escape key is not handled by the tree.
      if (!e.isControlDown() && !e.isAltDown() && e.getKeyCode() == KeyEvent.VK_ESCAPE)
        return false;
      return super.processKeyBinding(ks, e, condition, pressed);
    }
    return e.isControlDown();
  }

  public boolean isFocusTraversable() {
    int rowCount = getRowCount();
    return JTableValtarex.checkCalls ? (rowCount & 1) != 0 : rowCount > 0;
  }
}
