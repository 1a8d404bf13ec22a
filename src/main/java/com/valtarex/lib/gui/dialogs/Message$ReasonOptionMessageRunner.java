/*
 * Shows an option dialog with a caller-chosen option type, message type, title and parent, and
 * stores the user's answer in the shared Message.result. The text goes into one or two wrapping
 * labels, placed by the same GridBag constraints at cell 0,0 with 10-pixel margins.
 * Message.useFallback is read when run executes and decides both the dialog's owner and how the
 * answer becomes a number. The answer is read right after show, which blocks because option-pane
 * dialogs are modal.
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

final class Message$ReasonOptionMessageRunner implements Runnable {
  final int optionType;
  final boolean showLabel;
  final String text;
  final int messageType;
  final Component parent;
  final String title;

  Message$ReasonOptionMessageRunner(int optionType, boolean showLabel, String text, int messageType, Component parent, String title) {
    this.optionType = optionType;
    this.showLabel = showLabel;
    this.text = text;
    this.messageType = messageType;
    this.parent = parent;
    this.title = title;
  }

  @Override
  public void run() {
    Object selectedValue = null;
    Dialog dialog = null;
    java.lang.Boolean fallback = java.lang.Boolean.valueOf(Message.useFallback);
    JPanel contentPane = new JPanel();
    JOptionPane optionPane = new JOptionPane();
    optionPane.setOptionType(optionType);
    contentPane.setLayout(new GridBagLayout());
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
    // The label set to 35 columns is added only when showLabel is true; the plain label below is
    // added when showLabel is false or the fallback is on, so showLabel together with the fallback
    // puts both labels in the same grid cell.
    if (showLabel) {
      int columns = 35;
      JWrappingLabel wrappedLabel
	= new JWrappingLabel(text);
      wrappedLabel.setColumns(columns);
      contentPane.add(wrappedLabel, constraints);
    }
    if (!showLabel || fallback.booleanValue()) {
      JWrappingLabel plainLabel
	= new JWrappingLabel(text);
      contentPane.add(plainLabel, constraints);
    }
    optionPane.setMessageType(messageType);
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
    dialog.pack();
    dialog.show();
    // The value is the chosen option as an Integer, or null when the dialog is closed from its
    // title bar.
    selectedValue = optionPane.getValue();
    if (!fallback.booleanValue()) {
      // Outside the fallback, null becomes -1 and an Integer is stored as is; any other value
      // returns early and leaves Message.result unchanged.
      if (null == selectedValue) {
        Message.result = -1;
      }
      if (!(selectedValue instanceof Integer)) return;
      Message.result = ((Integer) selectedValue).intValue();
    } else {
      // The fallback keeps only whether an option was picked: any Integer, whichever button it
      // stands for, gives 1, and null gives 0.
      Message.result = selectedValue instanceof Integer ? 1 : 0;
    }
  }
}
