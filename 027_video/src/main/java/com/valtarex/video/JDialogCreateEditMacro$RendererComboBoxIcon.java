/*
 * Renders combo list cells by copying each JLabel value's text and icon onto one reused label,
 * drawn white on blue when selected and black on white otherwise.
 */
package com.valtarex.video;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class JDialogCreateEditMacro$RendererComboBoxIcon extends JLabel
  implements ListCellRenderer
{
  private final JDialogCreateEditMacro macroDialog;

  public JDialogCreateEditMacro$RendererComboBoxIcon(JDialogCreateEditMacro dialog)
  {
    this.macroDialog = dialog;
    // The label must be opaque for the per-cell background colour to be painted.
    setOpaque(true);
  }

  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    // A value that is not a JLabel, null included, gets the renderer back with the text and icon
    // left by the previous cell, unless skipGuards is set.
    if ((!(value instanceof JLabel)) && (!PanelToolbar.skipGuards))
      return this;
    JLabel label = (JLabel)value;
    setText(label.getText());
    setIcon(label.getIcon());
    setBackground(isSelected ? Color.blue : Color.white);
    setForeground(isSelected ? Color.white : Color.black);
    repaint();
    return this;
  }
}
