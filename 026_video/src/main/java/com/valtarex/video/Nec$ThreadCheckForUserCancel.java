/*
 * Polls a cancellable elapsed-time dialog every 100 ms until the dialog is no longer displayable,
 * the user cancels, or the owning Nec sets finished. The thread shares owner.dialog,
 * owner.userCancelled and owner.finished with the Nec. The constructor assigns the dialog before
 * calling start, so run never reads a null dialog. On cancel, it closes the owner's socket if a
 * holder exists, then disables the button.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.text.MessageFormat;

class Nec$ThreadCheckForUserCancel extends Thread
{
	
	private final Nec owner;
	
	public Nec$ThreadCheckForUserCancel(Nec owner, String strStatus)
	{
		this.owner = owner;
		String text = MessageFormat.format(Nec.messages.getString(decodeString("")), new Object[]{strStatus}); //$NON-NLS-1$
		this.owner.dialog = new JDialogElapsedTime(null, Nec.messages.getString(decodeString("")), text); //$NON-NLS-1$
		this.owner.dialog.setEnableCancelButton(true);
		start();
	}
	
	public void run()
	{
		try{			
			do {
				try
				{
					// Sleep a little bit so we don't consume CPU unnecesarily
					Thread.sleep(100);
				} catch (InterruptedException e1) {}
	
				// Check all the conditions
				if (!owner.userCancelled)
				{
					owner.userCancelled = owner.dialog.checkCancelButton();
					if (owner.userCancelled){
						
						// With no holder there is nothing to close, but the cancel is still
						// recorded and ends the loop.
						if(owner.getSocketHolder()!=null)
							owner.getSocketHolder().getSocket().close();
										
						owner.dialog.setEnableCancelButton(false);
						Trace.logInfo(decodeString(""), decodeString("")); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
				
		}while(!(!owner.dialog.isDisplayable() || owner.userCancelled || owner.finished));
		}
		catch (Exception e){
			// Any exception, including one from closing the socket, ends polling, yet the summary
			// log below still runs.
			Trace.logError(decodeString(""), decodeString("") + e.getMessage());  //$NON-NLS-1$//$NON-NLS-2$
		}
		Trace.logInfo(decodeString(""), decodeString("") + owner.userCancelled + decodeString("")//$NON-NLS-1$ //$NON-NLS-2$
				+ owner.finished);		
	}
    private static String decodeString(String str) {
        char[] carray = str.toCharArray();
        int len = carray.length;
        for(int i=0; i<len; i++) {
            char val1 = carray[i];
            int val2 = 123;
            switch(i % 5) {
                case 0: val2 = 36;
                    break;
                case 1: val2 = 18;
                    break;
                case 2: val2 = 68;
                    break;
                case 3: val2 = 22;
                    break;
                default: val2 = 39;
                    break;
            }
            carray[i] = (char) (val1 ^ val2);
        }
        return new String(carray);
    }
}
