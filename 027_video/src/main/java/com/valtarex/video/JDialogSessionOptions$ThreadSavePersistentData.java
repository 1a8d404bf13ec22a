/*
 * Background thread that copies the toolbar table's check box column back into the session info
 * and stores it as the session's persistent data. The constructor disables Apply, Cancel and OK
 * and starts the thread itself, so creating the object is enough. At the end of run, the
 * RunnableInvokeLater it queues either turns the buttons back on or closes the dialog.
 */
package com.valtarex.video;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

/*
 * Thread that writes the toolbar table into the session's persistent data.
 */
class JDialogSessionOptions$ThreadSavePersistentData extends Thread
{
	private boolean replaceData = false;
	private final JDialogSessionOptions dialog;

	private JDialogSessionOptions$ThreadSavePersistentData(JDialogSessionOptions owner, boolean replaceData){
		super();
		dialog=owner;
		dialog.applyButton.setEnabled(false);
		dialog.cancelButton.setEnabled(false);
		dialog.okButton.setEnabled(false);
		this.replaceData = replaceData;
		// Called last in the constructor, so run already sees the owner and replaceData.
		start();
	}

	public void run(){
		int row;
		boolean saveInPlace;
		TableModel model = dialog.toolbarTable.getModel();
		if( PanelToolbar.skipGuards){
			// With skipGuards set, nothing is copied back, and the data is saved in place when the
			// table is empty or its first row holds a major function.
			saveInPlace = model.getRowCount() == 0 || model.getValueAt(0,1) instanceof MajorFunction;
		}else{
			for( row=0; row < model.getRowCount(); row++){
				Object value = model.getValueAt(row,1);
				if( value instanceof MajorFunction){
					MajorFunction function = (MajorFunction)value;
					// Column 0 holds the check box Boolean. A failed major-function update is
					// ignored, and the loop moves on.
					function.setOnToolbar( (Boolean) model.getValueAt(row,0));
					try {
						dialog.sessionInfo.setToolbarMajorFunction(function);
					}catch(ExceptionRequestFailed e){
					}
				}else if( value instanceof KeyboardMacro){
					KeyboardMacro macro = (KeyboardMacro)value;
					macro.setMacroOnToolbar( (Boolean) model.getValueAt( row,0));
					dialog.sessionInfo.setMacro(macro);
				}
			}
			saveInPlace = replaceData;
		}
		// When not saving in place, a copy is taken first and put back on the dialog after the
		// save, so the dialog goes on working with an object separate from the one passed to
		// setPersistentData.
		if( !saveInPlace){
			ApplianceSessionInfo savedApplianceSessionInfo = new ApplianceSessionInfo( dialog.sessionInfo);
			dialog.applianceSession.setPersistentData( dialog.sessionInfo);
			dialog.sessionInfo = savedApplianceSessionInfo;
		}else
			dialog.applianceSession.setPersistentData( dialog.sessionInfo);
		SwingUtilities.invokeLater( new JDialogSessionOptions$RunnableInvokeLater( dialog,replaceData));
	}
}
