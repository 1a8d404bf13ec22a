/*
 * Shows a message through JOptionPaneFixedSize relative to component, then requests focus for
 * focusComponent once that call returns.
 */
package com.valtarex.lib.gui.dialogs;

import java.awt.Component;

final class Message$ShowMessageLaterRunner implements Runnable {
  final Component component;
  final String message;
  final Component focusComponent;

  Message$ShowMessageLaterRunner(Component component, String message, Component focusComponent) {
    this.component = component;
    this.message = message;
    this.focusComponent = focusComponent;
  }

  @Override
  public void run() {
    JOptionPaneFixedSize.showMessageDialog(component, message);
    Component focusComponent = this.focusComponent;
    java.lang.Boolean fallback = java.lang.Boolean.valueOf(Message.useFallback);
    // Runs at most once: with Message.useFallback off, a null focus component ends run with no
    // focus request; with it on, the loop breaks at once.
    for (;;) {
      if (fallback.booleanValue()) break;
      if (null == focusComponent) return;
      focusComponent = this.focusComponent;
      break;
    }
    focusComponent.requestFocus();
  }
}
