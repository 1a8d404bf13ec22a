/*
 * Copies the toolbar table's check marks into the dialog's persistent data on a background thread
 * and hands that data to the session. It then queues a RunnableInvokeLater on the event thread.
 * The constructor disables Apply, OK and Cancel before starting itself, so no second save can be
 * started while one runs. The follow-up re-enables only OK and Cancel.
 */
package com.valtarex.video;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

class JDialogSessionOptions$ThreadSavePersistentData extends Thread {
 private boolean discardChanges;
 private final JDialogSessionOptions dialog;

 private JDialogSessionOptions$ThreadSavePersistentData(JDialogSessionOptions dialog, boolean discardChanges) {
  this.dialog = dialog;
  this.discardChanges = false;
  dialog.applyButton.setEnabled(false);
  dialog.okButton.setEnabled(false);
  dialog.cancelButton.setEnabled(false);
  this.discardChanges = discardChanges;
  this.start();
 }

 public void run() {
  int flag = PanelToolbar.P;
  TableModel model = this.dialog.toolbarTable.getModel();
  // With PanelToolbar.P at 0 this starts as discardChanges, so a save that will close the dialog
  // skips making the copy below.
  boolean check = flag != 0 || this.discardChanges;

  // Column 0 holds the Boolean check mark and column 1 the item, matching the layout
  // ToolbarTableModel builds.
  for(int row = 0; row < model.getRowCount(); ++row) {
   Object value = model.getValueAt(row, 1);
   boolean isFunction = value instanceof MajorFunction;
   if (flag != 0) {
    check = isFunction;
    break;
   }

   if (isFunction) {
    MajorFunction function = (MajorFunction)value;
    // The check mark is written into the item first, so the persistent-data call stores the new
    // toolbar state.
    function.setOnToolbar((Boolean)model.getValueAt(row, 0));
    try {
     this.dialog.persistentData.setToolbarMajorFunction(function);
    } catch (ExceptionRequestFailed e) {
     // a failed update leaves the function as it was and the rest is still saved
    }
   } else if (value instanceof KeyboardMacro) {
    KeyboardMacro macro = (KeyboardMacro)value;
    macro.setMacroOnToolbar((Boolean)model.getValueAt(row, 0));
    this.dialog.persistentData.setMacro(macro);
   }
  }

  if (!check) {
   // the session gets the edited data, the dialog keeps working on a copy
   ApplianceSessionInfo info = new ApplianceSessionInfo(this.dialog.persistentData);
   this.dialog.session.setPersistentData(this.dialog.persistentData);
   this.dialog.persistentData = info;
  } else {
   // On this path the dialog gives its own data object to the session and keeps no copy, since
   // with discardChanges set it is about to be disposed.
   this.dialog.session.setPersistentData(this.dialog.persistentData);
  }

  // discardChanges doubles as the close request, so a closing save hides and disposes the dialog
  // instead of re-enabling its buttons.
  SwingUtilities.invokeLater(new JDialogSessionOptions$RunnableInvokeLater(this.dialog, this.discardChanges));
 }

 JDialogSessionOptions$ThreadSavePersistentData(JDialogSessionOptions dialog, boolean discardChanges, JDialogSessionOptions$1 marker) {
  this(dialog, discardChanges);
 }
}
