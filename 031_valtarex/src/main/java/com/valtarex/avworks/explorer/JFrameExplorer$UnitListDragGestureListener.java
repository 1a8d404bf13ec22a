/*
 * Starts a drag of one unit from the explorer's unit table when a drag gesture is recognized.
 * dragGestureRecognized returns without dragging if the trigger modifiers, the shared control
 * flag, the glass pane, the selection count or the current view fail a check. Otherwise it makes
 * the selected row's UnitInfo the dragged data and has the outer frame prepare the cursor and
 * listener for the drag.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;

class JFrameExplorer$UnitListDragGestureListener
  implements DragGestureListener
{
  final JFrameExplorer explorer;
  /**
   * Filled once by the static block; entries 1 and 0 are passed to logInfo in that order.
   */
  private static final String[] strings;
  
  private JFrameExplorer$UnitListDragGestureListener(JFrameExplorer explorer)
  {
    this.explorer = explorer;
  }
  
  JFrameExplorer$UnitListDragGestureListener(JFrameExplorer explorer, JFrameExplorer$1 o)
  {
    this(explorer);
  }
  
  @Override
  public void dragGestureRecognized(DragGestureEvent event)
  {
    // a non-zero flag suppresses the drag
    int s = AbstractTableModelUnitList.controlFlag;
    // The mask must equal 16 exactly, so holding any extra modifier key gives a different sum and
    // no drag starts.
    if (event.getTriggerEvent().getModifiers() != 16) {
      return;
    }
    Point dragOrigin = event.getDragOrigin();
    int[] selectedRows = explorer.unitTable.getSelectedRows();
    // Exactly one selected row is required; with two rows selected the length is 2 and no drag
    // starts.
    if (explorer.getGlassPane().isVisible() || s != 0 || selectedRows.length != 1) {
      return;
    }
    int viewType;
    try
    {
      viewType = explorer.currentView;
    }
    catch (Exception e)
    {
      Trace.logInfo(strings[1], strings[0]);
      return;
    }
    // Only views 3 and 4 allow dragging; any other value returns without logging.
    if (viewType != 3 && viewType != 4) {
      return;
    }
    try
    {
      UnitInfo unit = explorer.unitTableModel.getRow(selectedRows[0]);
      Rectangle cellRect = explorer.unitTable.getCellRect(explorer.unitTable.getSelectedRow(), 0, false);
      JFrameExplorer._access$8000(explorer, explorer.unitTable.getSelectedRow(), cellRect, dragOrigin);
      JFrameExplorer._access$8100(explorer, explorer.unitTable.getSelectedRow(), cellRect, dragOrigin);
      JFrameExplorer._access$8202(explorer, JFrameExplorer._access$8500(explorer, JFrameExplorer._access$8300(explorer), JFrameExplorer._access$8400(explorer)));
      // The three-argument startDrag takes a cursor, the transferable data and a drag source
      // listener, so the value stored just above serves as the cursor.
      event.startDrag(JFrameExplorer._access$8200(explorer), unit, JFrameExplorer._access$8600(explorer));
    }
    catch (Exception e)
    {
      Trace.logInfo(strings[1], strings[0]);
    }
  }
  
  static
  {
    // Each character is XORed with a key picked by its position modulo 5, then interned and stored
    // at index i; j picks the next slot until case 0 ends the loop after index 1.
    String[] decoded = new String[2];int i = 0;String str = "";int j = -1;
    decode:
    for (;;)
    {
      char[] chars = str.toCharArray();
      for (int k = 0; chars.length > k; k++) {
        int key;
        switch (k % 5)
        {
        case 0: 
          key = 96;
          break;
        case 1: 
          key = 114;
          break;
        case 2: 
          key = 117;
          break;
        case 3: 
          key = 106;
          break;
        default: 
          key = 18;
        }
        chars[k] = ((char)(chars[k] ^ key));
      }
      str = new String(chars).intern();
      switch (j)
      {
      default: 
        decoded[i] = str;i = 1;str = "";j = 0;
        break;
      case 0: 
        decoded[i] = str;
        break decode;
      }
    }
    strings = decoded;
  }
}
