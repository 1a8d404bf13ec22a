package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.debug.Trace;
import com.valtarex.avworks.services.SwingWorker;

/**
 * Modify button worker: reads the server name of the selected row from the appliance's server
 * table off the event thread, then opens the rename dialog with it (null when it could not be
 * read; the panel reports that).
 */
class JPanelSettingsServers$ModifyServerNameWorker extends SwingWorker
{
	private final JPanelSettingsServers panel;
	private final JPanelSettingsServers$ConnectionPathInfo cpi;

	JPanelSettingsServers$ModifyServerNameWorker(JPanelSettingsServers panel, JPanelSettingsServers$ConnectionPathInfo cpi)
	{
		this.panel = panel;
		this.cpi = cpi;
	}

	public Object construct()
	{
		try
		{
			Object[] oids = { "valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableServerName."
				+ cpi.getServerMibIndex() };

			return AvrSnmpHelper.getValues(JPanelSettingsServers.accessController(panel).getAsmpConnection(), oids)[0];
		}
		catch (Exception e)
		{
			Trace.logError("JPanelSettingsServers", "Unable to read the server name.", e);
			return null;
		}
	}

	public void finished()
	{
		JPanelSettingsServers.accessController(panel).setBusy(false);
		panel.popModifyNameDialog(get());
	}
}
