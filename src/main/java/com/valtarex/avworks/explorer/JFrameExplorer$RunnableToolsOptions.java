/*
 * Builds and shows the options sheet on a worker thread started by doActionToolsOptions. The
 * general page is always present. The HTTP, VNC and RDP pages depend on branding switches that
 * default to off, and the telnet page on NmmDb supporting a property. Failures are logged, and the
 * finally block lowers the busy cursor in every case.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.NmmDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;

class JFrameExplorer$RunnableToolsOptions implements Runnable
{
	private static final String[] strings;
	
	final JFrameExplorer explorer;

	JFrameExplorer$RunnableToolsOptions(JFrameExplorer explorer)
	{
		super();
		this.explorer = explorer;
	}

	public void run()
	{
		// i is read once. When it is nonzero the page checks are skipped, and flag still holds the
		// HTTP switch when it reaches the RDP test.
		int i = AbstractTableModelUnitList.flowFlag;
		try
		{
			explorer.beginBusy();
			JDialogPropertySheet sheet = new JDialogPropertySheet(explorer, JFrameExplorer.resources.getString(strings[4]));
			sheet.addPage(new JPanelOptionsGeneral(sheet, explorer));
			boolean flag = AVWorksBranding.getBoolean(strings[1], false);
			if(i == 0)
			{
				if(flag)
					sheet.addPage(new JPanelOptionsHttp(sheet));
				flag = NmmDb.isPropertySupported(strings[5]);
				if(flag)
					sheet.addPage(new JPanelOptionsTelnet(sheet));
				flag = AVWorksBranding.getBoolean(strings[3], false);
				if(flag)
					sheet.addPage(new JPanelOptionsVNC(sheet));
				flag = AVWorksBranding.getBoolean(strings[2], false);
			}
			if(flag)
				sheet.addPage(new JPanelOptionsRDP(sheet));
			explorer.showPropertySheet(sheet);
		}
		catch(Exception ex)
		{
			Trace.logError(strings[0], strings[6], ex);
		}
		finally
		{
			explorer.endBusy();
		}
	}
	
	// Decodes the string table.
	static
	{
		// Seven slots, each run through the position-modulo-5 XOR loop and interned; run reads all
		// seven.
		String[] x = new String[7];
		for (int k = 0; k < x.length; k++)
		{
			char[] ach = "".toCharArray();
			for (int v = 0; v < ach.length; v++)
			{
				int w;
				switch (v % 5)
				{
				case 0:
					w = 49;
					break;
				case 1:
					w = 63;
					break;
				case 2:
					w = 42;
					break;
				case 3:
					w = 117;
					break;
				default:
					w = 32;
					break;
				}
				ach[v] = ((char)(ach[v] ^ w));
			}
			x[k] = new String(ach).intern();
		}
		strings = x;
	}
}
