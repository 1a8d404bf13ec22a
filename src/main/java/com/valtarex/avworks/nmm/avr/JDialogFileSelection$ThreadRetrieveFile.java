/*
 * Runs once on a background thread to fetch a single value through AvrSnmpHelper.getValues over
 * the controller's connection. It logs the value and passes it to the dialog's readFile. On
 * success, the message parent is re-enabled and hidden. A failed request or any other exception
 * shows a message that depends on the dialog's operation, unless AmpControllerAvr.mode is
 * non-zero, and each handler still hides the message parent.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.Message;

import java.text.MessageFormat;

class JDialogFileSelection$ThreadRetrieveFile extends Thread
{
	final JDialogFileSelection dialog;
	
	JDialogFileSelection$ThreadRetrieveFile(JDialogFileSelection dialog)
	{
		// The thread name comes from the static table, which is ready before construction.
		super(strings[0]);
		this.dialog = dialog;
	}

	public void run()
	{
		// with a non-zero mode, errors only hide the message parent
		boolean modeActive = AmpControllerAvr.mode != 0;
		try
		{
			// getValues takes an array of identifiers; one identifier is sent, and the first
			// element of the result is read back as a string.
			Object oids[] = new Object[1];
			oids[0] = strings[5];
			String s = AvrSnmpHelper.getValues(this.dialog.amp.getAsmpConnection(),
					oids)[0].getString();
			// The value is logged before readFile, so it is recorded even if reading then fails.
			Trace.logInfo(strings[3], strings[2] + s);
			this.dialog.readFile(s);
			// Re-enabling and hiding happen only after readFile returns; if readFile throws, the
			// handlers below hide the message parent instead.
			this.dialog.messageParent.reEnableParent();
			this.dialog.messageParent.setVisible(false);
		}
		catch (ExceptionAsmpRequestFailed failed)
		{
			if (!modeActive)
			{
				if (dialog.isShowing())
				{
					dialog.fileField.requestFocus();
					String message = null;
					// The prefix is chosen by comparing the dialog's operation with a resource
					// string, and the failure text is appended after a space.
					if (dialog.operation.equals(JDialogFileSelection.resources.getString(strings[4])))
						message = JDialogFileSelection.resources.getString(strings[7]);
					else
						message = JDialogFileSelection.resources.getString(strings[1]);
					Message.show(this.dialog.messageParent,
								message + " " + failed.getMessage());
				}
				this.dialog.messageParent.reEnableParent();
			}
			// The message parent is hidden in both mode cases; re-enabling it is skipped when mode
			// is set.
			this.dialog.messageParent.setVisible(false);
		} catch (Exception exception)
		{
			if (!modeActive)
			{
				if (dialog.isShowing())
				{
					dialog.fileField.requestFocus();
					String pattern = null;
					// MessageFormat puts the exception's message in place of any {0} in the chosen
					// pattern, and it treats single quotes in the pattern as quoting.
					if (dialog.operation.equals(JDialogFileSelection.resources.getString(strings[6])))
						pattern = JDialogFileSelection.resources.getString(strings[9]);
					else
						pattern = JDialogFileSelection.resources.getString(strings[8]);
					Message.show(this.dialog.messageParent, 
										MessageFormat.format(pattern,exception.getMessage()));
				}
				this.dialog.messageParent.reEnableParent();
			}
			this.dialog.messageParent.setVisible(false);
		}
	}
    private static final String strings[];
    static 
    {
        String table[] = new String[10];
        table[0] = "";
        table[1] = "";
        table[2] = "";
        table[3] = "";
        table[4] = "";
        table[5] = "";
        table[6] = "";
        table[7] = "";
        table[8] = "";
        table[9] = "";
        // decode the XOR-masked string table
        for (int n = 0; n < table.length; n++)
        {
            char chars[] = table[n].toCharArray();
            for (int k = 0; k < chars.length; k++)
            {
                int key;
                // The key is chosen by character index modulo five, so character 8 (8 % 5 = 3)
                // uses 28, the same key as character 3.
                switch (k % 5)
                {
                    case 0:
                        key = 64;
                        break;
                    case 1:
                        key = 98;
                        break;
                    case 2:
                        key = 22;
                        break;
                    case 3:
                        key = 28;
                        break;
                    default:
                        key = 113;
                        break;
                }
                chars[k] = (char) (chars[k] ^ key);
            }
            // intern gives each decoded string the shared instance for its text.
            table[n] = new String(chars).intern();
        }
        strings = table;
    }
}
