/*
 * Listens for table model changes for the owning dialog. The handler only reads the changed column
 * and the first changed row from the event.
 */
package com.valtarex.video;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class JDialogSessionOptions$1
   implements TableModelListener
{
   private final JDialogSessionOptions dialog;

   JDialogSessionOptions$1(JDialogSessionOptions dialog)
   {
      this.dialog = dialog;
   }

   public void tableChanged(TableModelEvent e)
   {
     int column = e.getColumn();
     int row    = e.getFirstRow();
   }
}
