/*
 * Watches a progress dialog on a background thread so the user can cancel a pending connection to
 * the named target. The constructor builds the dialog on the shared viewer, enables its cancel
 * button and starts the thread. run then polls every 10 ms until the dialog is no longer
 * displayable or the viewer's cancelled or finished flag is set, and closes the connection's
 * socket when a cancel is seen.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.text.MessageFormat;

class videoViewer$ThreadCheckForUserCancel extends Thread
{
	private final videoViewer viewer;

	public videoViewer$ThreadCheckForUserCancel(
		videoViewer viewer,
		String sTargetName )
	{
		this.viewer = viewer;

		Object p[] = { sTargetName };
		String sMessage = MessageFormat.format(videoViewer.bundle.getString(zkmToString("")), p);

		this.viewer.elapsedDialog = new JDialogElapsedTime(null, videoViewer.bundle.getString(zkmToString("")), sMessage );
		this.viewer.elapsedDialog.setEnableCancelButton(true);
		// The thread is started last, so run never sees elapsedDialog unset.
		this.start();
	}

	public void run()
	{
		try
		{
	        // Monitor for user cancel requests.
	        do
	        {
	            try {
	                sleep(10);
	            }
	            catch (InterruptedException x) {
	            }

	            // Once cancelled is true the dialog is not polled again, and the loop condition
	            // then ends the thread.
	            if ( !this.viewer.cancelled )
	            {
	                // Check for cancel
	                this.viewer.cancelled = this.viewer.elapsedDialog.checkCancelButton();
	            
	                if ( this.viewer.cancelled )
	                {
	                	// Check Connection Status
						if ( this.viewer.connection != null )
						{
							if ( this.viewer.socketOpen )
							{
								// An exception from close is caught by the outer handler, and the
								// final flag log still runs.
								this.viewer.connection.getSocket().close();
							}
						}
						this.viewer.elapsedDialog.setEnableCancelButton(false);
	                
	                    Trace.logInfo(zkmToString(""), zkmToString("") );
	                }
	            }
	        }
	        while( this.viewer.elapsedDialog.isDisplayable() && !this.viewer.cancelled && !this.viewer.finished);
	
		}
        catch( Exception e )
        {
    	    Trace.logError(zkmToString(""), zkmToString("") + e.getMessage() );
        }

        Trace.logInfo(zkmToString(""),
        		zkmToString("") + this.viewer.cancelled + 
        		zkmToString("") + this.viewer.finished );
	}

   /**
    * Decodes an obfuscated string by XOR-ing each character with a
    * key that repeats every five positions.
    * 
    * @param _str  the obfuscated string
    * @return readable String
    */
   private static String zkmToString(String _str)
   {
      char[] chars = _str.toCharArray();
      int length = chars.length;
      for (int index = 0; index < length; index++)
      {
         int key;
         // The key repeats every five positions: index 7 gives 7 % 5 = 2, so that character is
         // XORed with 112. An empty input returns an empty string.
         switch (index % 5)
         {
            case 0:
               key = 76;
               break;
            case 1:
               key = 49;
               break;
            case 2:
               key = 112;
               break;
            case 3:
               key = 112;
               break;
            default:
               key = 11;
               break;
         }
         chars[index] = (char) (chars[index] ^ key);
      }
      return new String(chars);
   }
	
}
