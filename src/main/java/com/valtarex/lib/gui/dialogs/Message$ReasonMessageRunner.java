/*
 * Builds and shows an information dialog whose message is a single wrapping label in a GridBag
 * panel with 10-pixel margins on every side. The constructor captures text, parent and title. Each
 * time run executes, it reads the shared Message.useFallback flag. With the flag off, the panel
 * becomes the option pane's message and the parent is passed to createDialog; with it on, the
 * content pane is passed as the owner.
 */
package com.valtarex.lib.gui.dialogs;

import com.valtarex.lib.gui.components.JWrappingLabel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

final class Message$ReasonMessageRunner implements Runnable {
  final String text;
  final Component parent;
  final String title;

  Message$ReasonMessageRunner(String text, Component parent, String title) {
    this.text = text;
    this.parent = parent;
    this.title = title;
  }

  @Override
  public void run() {
    Dialog dialog = null;
    // Read when run executes, not at construction, so a change to the flag between scheduling and
    // running takes effect.
    java.lang.Boolean fallback = java.lang.Boolean.valueOf(Message.useFallback);
    JPanel contentPane = new JPanel();
    JOptionPane optionPane = new JOptionPane();
    contentPane.setLayout(new GridBagLayout());
    int columns = 35;
    JWrappingLabel label
      = new JWrappingLabel(text);
    label.setColumns(columns);
    GridBagConstraints constraints
      = new GridBagConstraints();
    constraints.fill = GridBagConstraints.BOTH;
    Insets insets = new Insets(10, 10, 10, 10);
    constraints.insets = insets;
    constraints.gridy = 0;
    constraints.gridx = 0;
    constraints.ipadx = 0;
    constraints.ipady = 0;
    constraints.gridheight = 1;
    constraints.gridwidth = 1;
    constraints.weightx = 1.0;
    constraints.weighty = 1.0;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    contentPane.add(label, constraints);
    optionPane.setMessageType(JOptionPane.INFORMATION_MESSAGE);
    Component owner = contentPane;
    if (!fallback.booleanValue()) {
      optionPane.setMessage(owner);
      if (parent instanceof Dialog) {
        dialog = optionPane.createDialog((Dialog) parent, title);
      } else {
        dialog = optionPane.createDialog(parent, title);
      }
    } else {
      // the fallback path uses the content pane itself as the owner
      dialog = optionPane.createDialog((Frame) owner, title);
    }
    contentPane.doLayout();
    // pack sizes the dialog from its content's preferred size; option-pane dialogs are modal, so
    // show returns only after the user closes it.
    dialog.pack();
    dialog.show();
  }
}
