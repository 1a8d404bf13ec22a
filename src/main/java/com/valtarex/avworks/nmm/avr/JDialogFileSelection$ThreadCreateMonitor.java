/*
 * Polls the dialog's create status every two seconds on a background thread. Each result goes to
 * the Swing event thread in a CreateMonitorUpdateRunnable built around this object, and the thread
 * waits on that runnable before it polls again. The status and reason fields are left on this
 * object for that runnable. When AmpControllerAvr.mode is non-zero, the thread makes one query and
 * ends. A failed request or any other exception shows a message on the message parent unless mode
 * is set, and the message parent is then hidden.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;

import javax.swing.SwingUtilities;

class JDialogFileSelection$ThreadCreateMonitor extends Thread
{
	int lastStatus = -1;
	int status;
	boolean cancelled;
	String reason;
	final JDialogFileSelection dialog;

	JDialogFileSelection$ThreadCreateMonitor(JDialogFileSelection dialog)
	{
		// The thread name comes from the static string table, which is filled during class
		// initialization and so is ready before any constructor runs.
		super(strings[5]);
		cancelled = false;
		this.dialog = dialog;
	}

	public void run()
	{
		// with a non-zero mode, the monitor stops after the first status query
		boolean modeActive = AmpControllerAvr.mode != 0;
		try
		{
			do
			{
				// Cancellation is checked before each query and again after each update, so a
				// cancel that takes effect during the UI wait ends the thread before the
				// two-second sleep.
				if (cancelled)
					return;
				status = this.dialog.getCreateStatus();
				if (modeActive)
					return;
				// Only status 4 fetches the reason text; with any other status, reason keeps its
				// earlier value, which is null on the first pass.
				if (status == 4)
					reason = this.dialog.getCreateReason();
				JDialogFileSelection$ThreadCreateMonitor$CreateMonitorUpdateRunnable updateRunnable = new JDialogFileSelection$ThreadCreateMonitor$CreateMonitorUpdateRunnable(this);
				// The runnable is posted while this thread holds its monitor, so a notify made
				// under that same monitor cannot slip in before wait releases the lock; this keeps
				// one update per poll.
				synchronized (updateRunnable)
				{
					SwingUtilities.invokeLater(updateRunnable);
					updateRunnable.wait();
				}
				if (cancelled)
					return;
				// An interrupt during wait or sleep throws InterruptedException, which falls to
				// the generic handler below.
				Thread.sleep(2000L);
			} while (!modeActive);
		} catch (ExceptionAsmpRequestFailed failed)
		{
			if (!modeActive)
			{
				if (dialog.isShowing())
				{
					dialog.fileField.requestFocus();
					String message = null;
					// The message prefix is chosen by comparing the dialog's operation with a
					// resource string, and the failure's own message is appended after a space.
					if (dialog.operation.equals(JDialogFileSelection.resources.getString(strings[4])))
						message = JDialogFileSelection.resources.getString(strings[3]);
					else
						message = JDialogFileSelection.resources.getString(strings[2]);
					Message.show(this.dialog.messageParent,
							message + " " + failed.getMessage());
				}
				this.dialog.messageParent.reEnableParent();
			}
			// The message parent is hidden whether or not mode is set, while re-enabling it is
			// skipped when mode is set.
			this.dialog.messageParent.setVisible(false);
		} catch (Exception exception)
		{
			if (!modeActive)
			{
				if (dialog.isShowing())
				{
					dialog.fileField.requestFocus();
					String message = JDialogFileSelection.resources.getString(strings[1]);
					this.dialog.amp.showException(this.dialog.messageParent,
													null,strings[0],message,exception);
				}
				this.dialog.messageParent.reEnableParent();
			}
			this.dialog.messageParent.setVisible(false);
		}
	}
    private static final String strings[];
    static 
    {
        String table[] = new String[6];
        table[0] = "";
        table[1] = "";
        table[2] = "";
        table[3] = "";
        table[4] = "";
        table[5] = "";
        // decode the XOR-masked string table
        for (int n = 0; n < table.length; n++)
        {
            char chars[] = table[n].toCharArray();
            for (int k = 0; k < chars.length; k++)
            {
                int key;
                // The key cycles by character index modulo five, so characters 0, 5 and 10 share
                // the case-0 key, and character 7 (7 % 5 = 2) uses 54.
                switch (k % 5)
                {
                    case 0:
                        key = 60;
                        break;
                    case 1:
                        key = 21;
                        break;
                    case 2:
                        key = 54;
                        break;
                    case 3:
                        key = 104;
                        break;
                    default:
                        key = 99;
                        break;
                }
                chars[k] = (char) (chars[k] ^ key);
            }
            // intern makes each decoded string the shared instance for its text.
            table[n] = new String(chars).intern();
        }
        strings = table;
    }
}
