/*
 * Listens for AWT window-closed events and passes each closed window to
 * AVWorksWindowManager.unRegisterWindow.
 */
package com.valtarex.avworks.services;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class AVWorksWindowManager$WinMgrWindowListener extends WindowAdapter {
   @Override
   public void windowClosed(WindowEvent e) {
      // A WindowEvent's source is always the Window that fired it, so this cast holds.
      AVWorksWindowManager.unRegisterWindow((Window)e.getSource());
   }
}
