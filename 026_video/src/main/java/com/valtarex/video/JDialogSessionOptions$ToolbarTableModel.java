/*
 * Builds the two-column data behind the toolbar table: major-function rows first, then one row for
 * each macro with a non-negative icon index, each row holding an on-toolbar Boolean and the item.
 * With PanelToolbar.P at 0, every function and every such macro is included. The function count is
 * stored on the dialog, so rows below it are functions and the rest are macros. Edits stay in this
 * array until the save thread reads them back through getValueAt.
 */
package com.valtarex.video;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class JDialogSessionOptions$ToolbarTableModel extends AbstractTableModel {
 private String columnNames[];
 private Object cellData[][];
 private final JDialogSessionOptions dialog;

 public JDialogSessionOptions$ToolbarTableModel(JDialogSessionOptions dialog) {
  int flag = PanelToolbar.P;
  this.dialog = dialog;
  this.columnNames = new String[] { decryptString(""), decryptString("") };
  KeyboardMacro macros[] = dialog.persistentData.getMacros(true, true);
  Vector vector = new Vector();

  for(int j = 0; j < macros.length; ++j) {
   int iconIndex = macros[j].getIconIndex();
   // A negative icon index keeps a macro out of the table; for example, indices 3, -1 and 0 keep
   // the first and third macro.
   if (flag == 0 && iconIndex >= 0) {
    vector.add(macros[j]);
   }

   if (flag != 0) {
    break;
   }
  }

  MajorFunction functions[] = dialog.persistentData.getMajorFunctions(false);
  dialog.majorFunctionCount = functions.length;
  // Rows are functions plus kept macros; for example, 4 functions and 2 kept macros give 6 rows,
  // with the macros at rows 4 and 5.
  this.cellData = new Object[dialog.majorFunctionCount + vector.size()][2];

  int index = 0;
  while (index < functions.length) {
   this.cellData[index][0] = new Boolean(functions[index].isOnToolbar());
   this.cellData[index][1] = functions[index];
   ++index;
   if (flag != 0) {
    break;
   }
  }

  if (flag == 0) {
   // Resetting index lets the macro loop count from the first kept macro while writing after the
   // function rows.
   index = 0;
  }

  while (index < vector.size()) {
   this.cellData[dialog.majorFunctionCount + index][0] = new Boolean(((KeyboardMacro)vector.get(index)).isMacroOnToolbar());
   this.cellData[dialog.majorFunctionCount + index][1] = vector.get(index);
   ++index;
   if (flag != 0) {
    break;
   }
  }

 }

 public int getColumnCount() {
  return this.columnNames.length;
 }

 public int getRowCount() {
  return this.cellData.length;
 }

 public String getColumnName(int col) {
  return this.columnNames[col];
 }

 public Object getValueAt(int row, int col) {
  return this.cellData[row][col];
 }

 public Class getColumnClass(int col) {
  // The class comes from row 0's value, so column 0 reports Boolean and the JTable draws check
  // boxes; this needs at least one row.
  return this.getValueAt(0, col).getClass();
 }

 public boolean isCellEditable(int row, int col) {
  int check = col;
  // With the flag at 0, only column 0 is editable; otherwise the column's low bit decides, making
  // column 1 editable and column 0 not.
  if (PanelToolbar.P == 0) {
   if (check == 0) {
    return true;
   }

   check = 0;
  }

  return (1 & check) != 0;
 }

 public void setValueAt(Object value, int row, int col) {
  this.cellData[row][col] = value;
  // Notifies the JTable so it repaints the edited cell.
  this.fireTableCellUpdated(row, col);
 }

 /**
  * XORs each character with one of five fixed keys picked by its position modulo 5.
  */
 private static String decryptString(String s) {
  char[] cs = s.toCharArray();
  int length = cs.length;

  for(int j = 0; j < length; ++j) {
   char c = cs[j];
   char key;
   switch (j % 5) {
    case 0:
     key = 96;
     break;
    case 1:
     key = 88;
     break;
    case 2:
     key = 49;
     break;
    case 3:
     key = 88;
     break;
    default:
     key = 75;
   }

   cs[j] = (char)(c ^ key);
  }

  return new String(cs);
 }
}
