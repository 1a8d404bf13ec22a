/*
 * Receives table model change events for the SanMarco session options dialog it holds, reading
 * each event's column and first row.
 */
package com.valtarex.video;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

final class SanMarcoTableListener
  implements TableModelListener
{
  final JDialogSessionOptionsSanMarco dialog;
  
  SanMarcoTableListener(JDialogSessionOptionsSanMarco dialog)
  {
    this.dialog = dialog;
  }
  
  public void tableChanged(TableModelEvent tme)
  {
    tme.getColumn();
    tme.getFirstRow();
  }
}
