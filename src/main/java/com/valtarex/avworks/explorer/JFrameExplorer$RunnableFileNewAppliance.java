/*
 * Runnable that opens the new-appliance wizard while the explorer is busy and shows a resource
 * message if anything throws; on every path it then ends the busy state and clears
 * newWizardPending.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.gui.dialogs.Message;

class JFrameExplorer$RunnableFileNewAppliance implements Runnable
{
	private static final String messageKey;
	
	final JFrameExplorer explorer;

	JFrameExplorer$RunnableFileNewAppliance(JFrameExplorer explorer)
	{
		super();
		this.explorer = explorer;
	}

	public void run()
	{
		try
		{
			explorer.beginBusy();
			NewApplianceWizard.showWizard(JFrameExplorer.instance);
			// The flag is also cleared in finally, so it is reset even when the wizard throws.
			explorer.newWizardPending = false;
		}
		catch(Exception ex)
		{
			// Any Exception from beginBusy or the wizard is reported with a message from the
			// resource bundle instead of leaving run.
			String text = JFrameExplorer.resources.getString(messageKey);
			Message.show(explorer, text);
		}
		finally
		{
			explorer.endBusy();
			// endBusy runs even when beginBusy itself threw, since both calls are inside the same
			// try.
			explorer.newWizardPending = false;
		}
	}
	
	// Decodes the message key.
	static
	{
		// The message key is built by XORing each character with a key chosen by its index modulo
		// 5; the result is interned.
		char[] ach = "".toCharArray();
		for (int v = 0; v < ach.length; v++)
		{
			int w;
			switch (v % 5)
			{
			case 0:
				w = 119;
				break;
			case 1:
				w = 90;
				break;
			case 2:
				w = 44;
				break;
			case 3:
				w = 81;
				break;
			default:
				w = 32;
				break;
			}
			ach[v] = ((char)(ach[v] ^ w));
		}
		messageKey = new String(ach).intern();
	}
}
