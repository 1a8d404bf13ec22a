/*
 * Unit list table that returns an empty selection without asking the base table while the model is
 * empty, and that logs every model change before handling it. With
 * AbstractTableModelUnitList.controlFlag at zero, each of the three selection overrides first
 * checks the model's row count and returns -1, an empty array or 0 when the count is 0.
 * tableChanged builds a single trace line from the event type, the row range and the column, then
 * passes the event to the superclass, so logging comes before the normal update.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.JTableValtarex;

import javax.swing.event.TableModelEvent;

class JFrameExplorer$JTableUnitList
  extends JTableValtarex
{
  final JFrameExplorer explorer;
  
  /**
   * Ten labels built once at class load; tableChanged picks them by index for the event kind, the
   * row-range text, the separators and the first argument of Trace.logInfo.
   */
  private static final String[] strings = {
    decode(""), decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""), decode("")
  };
  
  // Decodes an entry of the obfuscated string table.
  private static String decode(String text)
  {
    // Each character is XORed with a key chosen by its index modulo 5, so the key pattern repeats
    // every five characters; the result is interned.
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 11;
          break;
        case 1:
          key = 54;
          break;
        case 2:
          key = 61;
          break;
        case 3:
          key = 59;
          break;
        default:
          key = 115;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
  
  JFrameExplorer$JTableUnitList(JFrameExplorer explorer)
  {
    this.explorer = explorer;
  }
  
  @Override
  public int getSelectedRow()
  {
    // With controlFlag zero, an empty model gives -1 at once; otherwise the base class's selected
    // row is returned.
    int rowCount = getModel().getRowCount();
    if (AbstractTableModelUnitList.controlFlag == 0) {
      if (rowCount == 0) {
        return -1;
      }
      rowCount = super.getSelectedRow();
    }
    return rowCount;
  }
  
  @Override
  public int[] getSelectedRows()
  {
    // With controlFlag zero, an empty model gives a new empty array and any other model gives the
    // base selection, so callers still have to check the length before they read element 0.
    int rowCount = getModel().getRowCount();
    if (AbstractTableModelUnitList.controlFlag == 0) {
      if (rowCount != 0) {
        return super.getSelectedRows();
      }
      rowCount = 0;
    }
    return new int[rowCount];
  }
  
  @Override
  public int getSelectedRowCount()
  {
    // With controlFlag zero, an empty model gives 0; otherwise the base class's count is returned.
    int rowCount = getModel().getRowCount();
    if (AbstractTableModelUnitList.controlFlag == 0) {
      if (rowCount == 0) {
        return 0;
      }
      rowCount = super.getSelectedRowCount();
    }
    return rowCount;
  }
  
  @Override
  public void tableChanged(TableModelEvent e)
  {
    // Event types 1, 0 and -1 are TableModelEvent.INSERT, UPDATE and DELETE, and each selects its
    // own label from the table.
    int flag = AbstractTableModelUnitList.controlFlag;
    int type = e.getType();
    String kind;
    if (flag == 0) {
      if (type == 1) {
        kind = strings[0];
      } else if (type == 0) {
        kind = strings[9];
      } else {
        kind = type == -1 ? strings[1] : strings[7];
      }
    } else {
      kind = type == 1 ? strings[1] : strings[7];
    }
    StringBuilder builder = new StringBuilder().append(kind);
    String rows = strings[8];
    if (flag == 0) {
      builder = builder.append(rows);
      // A first row of -1 is TableModelEvent.HEADER_ROW and gets a fixed label; otherwise the
      // range is printed as the first row, strings[6] and the last row, e.g. 3, strings[6], 7.
      rows = e.getFirstRow() == -1 ? strings[3] : e.getFirstRow() + strings[6] + e.getLastRow();
    }
    builder.append(rows).append(strings[2]);
    String columns;
    if (flag == 0) {
      // A column of -1 is TableModelEvent.ALL_COLUMNS and is logged with a label instead of the
      // number.
      columns = e.getColumn() == -1 ? strings[4] : String.valueOf(e.getColumn());
    } else {
      columns = String.valueOf(e.getColumn());
    }
    // The trace is written before super.tableChanged, so the log entry comes before the table's
    // own reaction to the change.
    Trace.logInfo(strings[5], builder.append(columns).toString());
    super.tableChanged(e);
  }
}
