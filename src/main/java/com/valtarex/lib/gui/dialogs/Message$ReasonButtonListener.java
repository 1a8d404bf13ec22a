/*
 * Button listener that, on every press, calls Message.showReasonMessage to show a fixed title and
 * message, using the frame given at construction as the parent.
 */
package com.valtarex.lib.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

final class Message$ReasonButtonListener implements ActionListener {
  final JFrame frame;
  private static final String[] messageStrings;

  Message$ReasonButtonListener(JFrame frame) {
    this.frame = frame;
  }

  @Override
  public void actionPerformed(ActionEvent actionevent) {
    // Index 1 is the title and index 0 the message body, both fixed once in the static block.
    String title = messageStrings[1];
    String message = messageStrings[0];
    Message.showReasonMessage(frame, title, message);
  }
  static {
    String[] strings = new String[2];
    strings[1] = "";
    strings[0] = "";
    messageStrings = strings;
  }
}
