/*
 * Background thread that writes the given values to the given appliance objects to start creating
 * a file; on success it hands over to ThreadCreateMonitor to poll the create status. Any failed
 * request hides the wait dialog. With mode zero it also re-enables the parent, and it reports the
 * error while the dialog is showing. The strings table supplies the resource keys and title used
 * for those reports.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;

class JDialogFileSelection$ThreadRequestFileCreate extends Thread
{
	final Object oids[];
	final Object values[];
	final JDialogFileSelection dialog;
	
	JDialogFileSelection$ThreadRequestFileCreate(JDialogFileSelection selection, String name, Object oids[], 
			Object values[])
	{
		super(name);
		dialog = selection;
		this.oids = oids;
		this.values = values;
	}

	public void run()
	{
		// with a non-zero mode, errors only hide the message parent
		boolean modeActive = AmpControllerAvr.mode != 0;
		try 
		{
			// The monitor starts only after the set returns without throwing, so a rejected
			// request never begins polling.
			AvrSnmpHelper.set(this.dialog.amp.getAsmpConnection(),oids,values);
			(new JDialogFileSelection$ThreadCreateMonitor(dialog)).start();
		}
		catch (ExceptionAsmpRequestFailed failed)
		{
			if (!modeActive)
			{
				if (dialog.isShowing())
				{
					dialog.fileField.requestFocus();
					String message = null;
					// The message key depends on whether the dialog's operation text equals the
					// text stored under strings[0]: a match picks strings[4], otherwise
					// strings[1].
					if (dialog.operation.equals(JDialogFileSelection.resources.getString(strings[0])))
						message = JDialogFileSelection.resources.getString(strings[4]);
					else
						message = JDialogFileSelection.resources.getString(strings[1]);
					Message.show(this.dialog.messageParent,
								message + " " + failed.getMessage());
				}
				this.dialog.messageParent.reEnableParent();
			}
			this.dialog.messageParent.setVisible(false);
		} catch (Exception exception)
		{
			if (!modeActive)
			{
				if (dialog.isShowing())
				{
					dialog.fileField.requestFocus();
					String message = JDialogFileSelection.resources.getString(strings[3]);
					// Other failures go through the controller's exception display. strings[2]
					// sits where the dialog's own showException call passes its title, and the
					// text under strings[3] is the message.
					this.dialog.amp.showException(this.dialog.messageParent,
													null,strings[2],message,exception);
				}
				this.dialog.messageParent.reEnableParent();
			}
			this.dialog.messageParent.setVisible(false);
		}
	}
    private static final String strings[];
    static
    {
        // Five-entry table, unmasked in place and interned by the loop below; the static
        // initializer finishes it before any run reads strings.
        String table[] = new String[5];
        table[0] = "";
        table[1] = "";
        table[2] = "";
        table[3] = "";
        table[4] = "";
        // decode the XOR-masked string table
        for (int n = 0; n < table.length; n++)
        {
            char chars[] = table[n].toCharArray();
            for (int k = 0; k < chars.length; k++)
            {
                int key;
                // The key cycles with the character position modulo 5, so positions 0, 5, 10 and
                // so on share one key, as do positions 1, 6, 11, and so on.
                switch (k % 5)
                {
                    case 0:
                        key = 40;
                        break;
                    case 1:
                        key = 57;
                        break;
                    case 2:
                        key = 95;
                        break;
                    case 3:
                        key = 14;
                        break;
                    default:
                        key = 105;
                        break;
                }
                chars[k] = (char) (chars[k] ^ key);
            }
            table[n] = new String(chars).intern();
        }
        strings = table;
    }
}
