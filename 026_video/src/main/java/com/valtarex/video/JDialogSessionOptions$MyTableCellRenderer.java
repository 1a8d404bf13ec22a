/*
 * Draws toolbar-table cells as opaque labels showing an item's name with its icon, which is looked
 * up through the dialog by the item's icon index. It handles MajorFunction and KeyboardMacro
 * values; selected rows get white text on blue, other rows blue on white, with a 5-pixel gap
 * between icon and text.
 */
package com.valtarex.video;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class JDialogSessionOptions$MyTableCellRenderer implements TableCellRenderer {
 private final JDialogSessionOptions dialog;

 public JDialogSessionOptions$MyTableCellRenderer(JDialogSessionOptions dialog) {
  this.dialog = dialog;
 }

 public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
  // With PanelToolbar.P at 0, only column 1 is drawn and values of other types give null;
  // otherwise only column 0 is refused and the value is cast straight to KeyboardMacro.
  int flag = PanelToolbar.P;
  int check = column;
  JLabel label;
  if (flag == 0) {
   if (check != 1) {
    return null;
   }

   if (value instanceof MajorFunction) {
    MajorFunction function = (MajorFunction)value;
    label = new JLabel(function.getName(), JDialogSessionOptions._access$100(this.dialog).getIcon(function.getIconIndex()), 2);
    label.setOpaque(true);
    label.setBackground(isSelected ? Color.blue : Color.white);
    label.setForeground(isSelected ? Color.white : Color.blue);
    label.setIconTextGap(5);
    return label;
   }

   if (!(value instanceof KeyboardMacro)) {
    return null;
   }
  } else if (check == 0) {
   return null;
  }

  // Reached for a KeyboardMacro in column 1, or, when the flag is non-zero, for any column but 0;
  // a value of another type here fails the cast.
  KeyboardMacro macro = (KeyboardMacro)value;
  label = new JLabel(macro.getName(), JDialogSessionOptions._access$100(this.dialog).getIcon(macro.getIconIndex()), 2);
  label.setOpaque(true);
  label.setBackground(isSelected ? Color.blue : Color.white);
  label.setForeground(isSelected ? Color.white : Color.blue);
  label.setIconTextGap(5);
  return label;
 }
}
