/*
 * Polls the dialog's loading status every two seconds on a background thread. Each result is
 * posted to the Swing event thread in a RunnableLoadingMonitorUpdate, and the thread waits on that
 * runnable before it continues. When the status reaches 3, the thread reports completion and
 * disposes the dialog. If the main frame is showing and the controller says a reboot is required,
 * it also closes the controller and stops. A non-zero AmpControllerAvr.mode makes it query once
 * and end. Errors are reported on the dialog itself, and no message parent is re-enabled or hidden
 * here.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;

import javax.swing.SwingUtilities;

class JDialogFileSelection$ThreadLoadingMonitor extends Thread 
{
    int status;
    int lastStatus;
    boolean cancelled;
    String reason;
    final JDialogFileSelection dialog;

    JDialogFileSelection$ThreadLoadingMonitor(JDialogFileSelection dialog)
    {
        // The thread name is taken from the static string table, which is initialized before any
        // instance is built.
        super(strings[8]);
        lastStatus = -1;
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
                // Cancellation is tested before the query and again after the status-3 handling,
                // so the thread can stop without sleeping once more.
                if(cancelled)
                    return;
                status = this.dialog.getLoadingStatus();
                if(modeActive)
                    return;
                // Only status 4 fetches the reason; with other statuses, reason keeps its previous
                // value, which starts as null.
                if(status == 4)
                    reason = this.dialog.getLoadingReason();
                JDialogFileSelection$ThreadLoadingMonitor$RunnableLoadingMonitorUpdate update = new JDialogFileSelection$ThreadLoadingMonitor$RunnableLoadingMonitorUpdate(this);
                // The thread holds the runnable's monitor while posting it, so a notify made under
                // that monitor cannot come before wait releases the lock.
                synchronized(update)
                {
                    SwingUtilities.invokeLater(update);
                    update.wait();
                }
                // Status 3 is acted on only after the update runnable has released this thread, so
                // the event thread has handled that status before the dialog is disposed.
                if(status == 3)
                {
                    if(dialog.isShowing())
                    {
                        String message;
                        message = null;
                        // The completion text is picked by comparing the dialog's operation with a
                        // resource string.
                        if(dialog.operation.equals(JDialogFileSelection.resources.getString(strings[2])))
                            message = JDialogFileSelection.resources.getString(strings[3]);
                        else
                            message = JDialogFileSelection.resources.getString(strings[4]);
                        Message.show(dialog, message);
                    }
                    dialog.dispose();
                    // The reboot check runs only while the main frame is showing; if the frame is
                    // hidden or no reboot is needed, the loop keeps polling after the dispose.
                    if(dialog.amp.getMainFrame().isShowing())
                    {
                        if(dialog.amp.checkIfRebootRequired())
                        {
                            dialog.amp.closeAmp();
                            return;
                        }
                    }
                }
                if(cancelled)
                    return;

                Thread.sleep(2000L);
            } while(!modeActive);
        }
        catch(ExceptionAsmpRequestFailed failed)
        {
            // Here a set mode does not suppress the report. Instead the dialog's operation string
            // becomes the prefix, followed by a space and the failure text.
            if(modeActive || dialog.isShowing())
            {
                dialog.fileField.requestFocus();
                String msg = null;
                if(modeActive)
                    msg = dialog.operation;
                else if(dialog.operation.equals(JDialogFileSelection.resources.getString(strings[7])))
                    msg = JDialogFileSelection.resources.getString(strings[1]);
                else
                    msg = JDialogFileSelection.resources.getString(strings[5]);
                Message.show(dialog, msg + " " + failed.getMessage());
            }
        }
        catch(Exception exception)
        {
            // The gating is the same as for request failures; the exception goes to the
            // controller's showException with the dialog as parent.
            if(modeActive || dialog.isShowing())
            {
                dialog.fileField.requestFocus();
                String text = JDialogFileSelection.resources.getString(strings[6]);
                dialog.amp.showException(dialog, null, strings[0], text, exception);
            }
        }
    }
	private static final String strings[];
	static 
	{
		String table[] = new String[9];
		table[0] = "";
		table[1] = "";
		table[2] = "";
		table[3] = "";
		table[4] = "";
		table[5] = "";
		table[6] = "";
		table[7] = "";
		table[8] = "";
		// decode the XOR-masked string table
		for (int n = 0; n < table.length; n++)
		{
			char chars[] = table[n].toCharArray();
			for (int k = 0; k < chars.length; k++)
			{
				int key;
				// The key repeats every five characters, so character 6 (6 % 5 = 1) uses 84, the
				// same key as character 1.
				switch (k % 5)
				{
					case 0:
						key = 126;
						break;
					case 1:
						key = 84;
						break;
					case 2:
						key = 78;
						break;
					case 3:
						key = 116;
						break;
					default:
						key = 5;
						break;
				}
				chars[k] = (char) (chars[k] ^ key);
			}
			table[n] = new String(chars).intern();
		}
		strings = table;
	}
}
