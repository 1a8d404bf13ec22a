/*
 * On each action event, calls Message.show on the frame captured at construction, passing entries
 * 0, 2 and 1 of a static three-string table as text, subject and from; the static block fills the
 * table when the class loads.
 */
package com.valtarex.lib.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

final class Message$ShowButtonListener implements ActionListener {
  final JFrame frame;
  private static final String[] messageStrings;

  Message$ShowButtonListener(JFrame frame) {
    this.frame = frame;
  }

  @Override
  public void actionPerformed(ActionEvent actionevent) {
    String text = messageStrings[0];
    String subject = messageStrings[2];
    String from = messageStrings[1];
    Message.show(frame, text, subject, from);
  }
  static {
    String[] strings = new String[3];
    strings[2] = "";
    strings[1] = "";
    strings[0] = "";
    messageStrings = strings;
  }
}
