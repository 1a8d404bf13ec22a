/*
 * Runnable behind the assign action. With the explorer marked busy, it reads the single selected
 * unit and opens the assign dialog with field labels 0 and 2 and a view-dependent mode. If the
 * dialog was confirmed, it fires a unit-modified event and then a database-modified event. Several
 * selected rows or none are logged and nothing is assigned. The finally block runs endBusy on
 * every path and clears assignPending on every path except the flowFlag exit.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

class JFrameExplorer$RunnableEditAssignTo implements Runnable
{
	final JFrameExplorer explorer;
	private static final String[] strings;

	JFrameExplorer$RunnableEditAssignTo(JFrameExplorer explorer)
	{
		super();
		this.explorer = explorer;
	}

	public void run()
	{
		// flowFlag is read once, so one value steers every branch of this run.
		int i = AbstractTableModelUnitList.flowFlag;
		// Cleared on the flag-driven early exits, which only release the busy state.
		boolean clearBusy = true;
		try
		{
			explorer.beginBusy();
			int selectedRows[] = explorer.unitTable.getSelectedRows();
			int j = selectedRows.length;
			if(i == 0)
			{
				if(j > 1)
				{
					Trace.logError(strings[0], strings[1]);
					return;
				}
				j = selectedRows.length;
			}
			// With a non-zero flag the method returns with clearBusy false, so assignPending keeps
			// its value while endBusy still runs.
			if(i != 0)
			{
				clearBusy = false;
				return;
			}
			if(j == 0)
			{
				Trace.logError(strings[5], strings[7]);
				return;
			}
			UnitInfo unitinfo = explorer.unitTableModel.getRow(selectedRows[0]);
			String labels[] = {
					explorer.getFieldLabel(0, true), explorer.getFieldLabel(2, true)
			};
			int k = explorer.currentView;
			// With i zero, the mode is 3 in the folders view and 1 in every other view, e.g.
			// currentView == VIEW_FOLDERS passes 3 to the dialog.
			j = i != 0 ? k : k == JFrameExplorer.VIEW_FOLDERS ? 3 : 1;
			k = j;
			UnitInfo units[] = {
					unitinfo
			};
			try
			{
				JDialogAssignTo dialog = new JDialogAssignTo(explorer, labels, k, units);
				dialog.setLocationRelativeTo(explorer);
				dialog.setVisible(true);
				// Events are fired only after confirmation: first the change to this unit, then
				// the general database change.
				if(dialog.confirmed)
				{
					AVWorksEventBroadcaster.fireApplianceOrServerModifiedEvent(unitinfo);
					AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
				}
			}
			catch(ExceptionConstructorFailed ex)
			{
				Trace.logError(strings[2], strings[6]);
			}
			catch(ArrayIndexOutOfBoundsException e)
			{
				Trace.logError(strings[4], strings[3]);
			}
		}
		finally
		{
			// beginBusy sits inside the try, so endBusy is reached on every path, including when
			// an exception escapes the catches above.
			if(clearBusy)
				explorer.assignPending = false;
			explorer.endBusy();
		}
	}
	// Decodes the string table.
	static
	{
		// Builds eight interned entries with the same routine: each character is XORed with a key
		// chosen by its index modulo 5.
		String[] x = new String[8];
		for (int k = 0; k < x.length; k++)
		{
			char[] ach = "".toCharArray();
			for (int v = 0; v < ach.length; v++)
			{
				int w;
				switch (v % 5)
				{
				case 0:
					w = 53;
					break;
				case 1:
					w = 121;
					break;
				case 2:
					w = 22;
					break;
				case 3:
					w = 81;
					break;
				default:
					w = 61;
					break;
				}
				ach[v] = ((char)(ach[v] ^ w));
			}
			x[k] = new String(ach).intern();
		}
		strings = x;
	}
}
