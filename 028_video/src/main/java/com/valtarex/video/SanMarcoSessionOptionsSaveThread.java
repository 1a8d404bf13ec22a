package com.valtarex.video;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

/**
 * This class saves the session options
 * as persistent data of the session.
**/
class SanMarcoSessionOptionsSaveThread
extends Thread
{
	final JDialogSessionOptionsSanMarco options;
	private boolean applyToDefault = false;

	private SanMarcoSessionOptionsSaveThread(JDialogSessionOptionsSanMarco aOptions,
			boolean aApplyToDefault)
	{
		options = aOptions;

		aOptions.jButtonApply.setEnabled(false);
		aOptions.jButtonCancel.setEnabled(false);
		aOptions.jButtonOK.setEnabled(false);
		applyToDefault = aApplyToDefault;
		start();
	}

	public void run()
	{
		TableModel model = options.jTableMajorFunctions.getModel();

		// Go through all the table rows...
		for (int i = 0; (i < model.getRowCount()); i++)
		{
			// ...column 0 holds the toolbar checkbox,
			// column 1 the function or macro.
			Object obj = model.getValueAt(i, 1);

			// If the value is an instance of MajorFunction...
			if (obj instanceof MajorFunction)
			{
				MajorFunction mf = (MajorFunction)obj;

				// Fetch the new value for the flag from the checkbox table.
				mf.setOnToolbar(
						((Boolean)model.getValueAt(i, 0)).
						booleanValue());

				// Store the MajorFunction in the session info.
				try
				{
					options.m_sessionInfo.setMajorFunction(mf);
				}
				catch (ExceptionRequestFailed e)
				{
				}
			}
			// If the value is an instance of KeyboardMacro...
			else if (obj instanceof KeyboardMacro)
			{
				KeyboardMacro km = (KeyboardMacro)obj;

				// Fetch the new value for the flag from the checkbox table.
				km.setMacroOnToolbar(
						((Boolean)model.getValueAt(i, 0)).
						booleanValue());

				// Store the KeyboardMacro in the session info.
				options.m_sessionInfo.setMacro(km);
			}
		}

		// Save the session info; unless the flag is set,
		// the dialog keeps working on a copy of it.
		if (!applyToDefault)
		{
			ApplianceSessionInfo si =
				new ApplianceSessionInfo(this.options.m_sessionInfo);

			options.m_applianceSession.setPersistentData(options.m_sessionInfo);

			this.options.m_sessionInfo = si;
		}
		else
		{
			options.m_applianceSession.setPersistentData(options.m_sessionInfo);
		}

		// Finish up on the AWT Event Dispatch Thread.
		SwingUtilities.invokeLater(new SanMarcoCloseTask(this.options, this.applyToDefault));
	}
}
