/*
 * Runs a background thread that watches a progress dialog for a cancel request while a Nautilus
 * operation runs. The constructor builds a JDialogElapsedTime, stores it in the owner's
 * elapsedTimeDialog field and starts the thread. run then polls every 100 ms and shares the
 * owner's userCancelled and finished flags with the rest of Nautilus, closing the owner's
 * connection socket when a cancel is seen.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.text.MessageFormat;

class Nautilus$ThreadCheckForUserCancel extends Thread
{
   private final Nautilus owner;

   /**
    * start() is the last step, after the dialog field is set, so run finds the dialog already
    * assigned.
    */
   public Nautilus$ThreadCheckForUserCancel(Nautilus nautilus, String s)
   {
      super();
      owner = nautilus;
      Object aobj[] = new Object[1];
      aobj[0] = s;
      // The resource text is formatted with s as argument {0}.
      String s1 = MessageFormat.format(Nautilus.resources.getString(zkmToString("")), aobj);
      nautilus.elapsedTimeDialog = new JDialogElapsedTime(null, Nautilus.resources.getString(zkmToString("")), s1);
      nautilus.elapsedTimeDialog.setEnableCancelButton(true);
      start();
   }

   // Polls the cancel button until the user cancels, the owner finishes or the dialog is closed.
   public void run()
   {
      boolean flag = PanelToolbar.skipGuards;
      outer:
      while (true)
      {
         Exception exception;
         work:
         {
            boolean state;
            int stage;
            try
            {
               try
               {
                  // An interrupt only cuts the wait short; it does not end the loop.
                  sleep(100L);
               }
               catch (InterruptedException _ex) { }
               state = owner.userCancelled;
               if (!flag)
               {
                  if (!state)
                  {
                     // The button is polled only while no cancel has been recorded, so a cancel is
                     // acted on once.
                     owner.userCancelled = owner.elapsedTimeDialog.checkCancelButton();
                     state = owner.userCancelled;
                     if (state)
                     {
                        // Closing the socket makes any read or write blocked on it fail with a
                        // SocketException; the button is then disabled so it cannot be pressed
                        // again.
                        if (Nautilus.getConnection(owner) != null)
                           Nautilus.getConnection(owner).getSocket().close();
                        owner.elapsedTimeDialog.setEnableCancelButton(false);
                        Trace.logInfo(zkmToString(""), zkmToString(""));
                     }
                  }
                  stage = 0;
               }
               else
               {
                  stage = 1;
               }
            }
            catch (Exception e1)
            {
               // A failure while polling or closing the socket skips the checks below and goes
               // straight to the error log, which ends the thread.
               exception = e1;
               break work;
            }
            while (true)
            {
               try
               {
                  while (true)
                  {
                     // With skipGuards false, the thread stops once the dialog is no longer
                     // displayable, userCancelled is set or finished is set; otherwise continue
                     // outer starts the next 100 ms cycle.
                     if (stage != 0)
                     {
                        if (!flag)
                        {
                           if (!state)
                              break;
                           state = owner.userCancelled;
                        }
                        if (!flag)
                        {
                           if (state)
                              break;
                           state = owner.finished;
                        }
                        if (state)
                           break;
                        continue outer;
                     }
                     state = owner.elapsedTimeDialog.isDisplayable();
                     stage = 1;
                  }
               }
               catch (Exception e1)
               {
                  // Leaving this loop falls through to the error log and the break after it.
                  exception = e1;
                  break;
               }
               if (!flag)
                  break outer;
               stage = 0;
            }
         }
         Trace.logError(zkmToString(""), (new StringBuffer()).append(zkmToString("")).append(exception.getMessage()).toString());
         break;
      }
      // Every exit path ends here, logging the final values of both owner flags.
      Trace.logInfo(zkmToString(""), (new StringBuffer()).append(zkmToString("")).append(owner.userCancelled).append(zkmToString("")).append(owner.finished).toString());
   }

   
   private static String zkmToString(String string)
   {
      char characters[];
      int i;
      int k = (characters = string.toCharArray()).length;
      for(i = 0;i < k;i++) {
    	// Each char is XORed with a constant chosen by its index modulo 5; index 6, for example,
    	// gets 0x57.
    	switch(i % 5)  {
	    	case 0:
	    			characters[i] = (char)(characters[i] ^ 0x2);
	    			break;
	    	case 1:
	    			characters[i] = (char)(characters[i] ^ 0x57);
	    			break;
	    	case 2:
	    			characters[i] = (char)(characters[i] ^ 0x53);
	    			break;
	    	case 3:
	    			characters[i] = (char)(characters[i] ^ 0xC);
	    			break;
	    	case 4:
	    		characters[i] = (char)(characters[i] ^ 0x14);
	    		break;
    	}
      }
      return new String(characters);
   }
}
