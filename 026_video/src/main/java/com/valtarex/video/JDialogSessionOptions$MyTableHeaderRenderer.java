/*
 * Draws the toolbar table's column headers using itself as one reused JLabel, setting resource
 * text and a raised bevel border on every call. Column 0 is also centred and returns early when
 * PanelToolbar.P is 0. Other columns never reset the alignment, so after column 0 has been drawn
 * they stay centred too.
 */
package com.valtarex.video;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class JDialogSessionOptions$MyTableHeaderRenderer extends JLabel implements TableCellRenderer {
 private final JDialogSessionOptions dialog;

 public JDialogSessionOptions$MyTableHeaderRenderer(JDialogSessionOptions dialog) {
  this.dialog = dialog;
 }

 public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
  if (column == 0) {
   this.setText(JDialogSessionOptions.resources.getString(decryptString("")));
   this.setHorizontalAlignment(0);
   this.setBorder(BorderFactory.createRaisedBevelBorder());
   if (PanelToolbar.P == 0) {
    return this;
   }
  }

  // Reached for every column except 0, and also for column 0 when the flag is non-zero, in which
  // case this text replaces the one set above.
  this.setText(JDialogSessionOptions.resources.getString(decryptString("")));
  this.setBorder(BorderFactory.createRaisedBevelBorder());
  return this;
 }

 /**
  * Each character is XORed with one of five fixed keys chosen by its position modulo 5, so
  * positions 0, 5 and 10 share a key and running it twice gives back the input.
  */
 private static String decryptString(String s) {
  char[] cs = s.toCharArray();
  int length = cs.length;

  for(int j = 0; j < length; ++j) {
   char c = cs[j];
   char key;
   switch (j % 5) {
    case 0:
     key = 78;
     break;
    case 1:
     key = 85;
     break;
    case 2:
     key = 114;
     break;
    case 3:
     key = 12;
     break;
    default:
     key = 69;
   }

   cs[j] = (char)(c ^ key);
  }

  return new String(cs);
 }
}
