/*
 * Polls the cancel button of an elapsed-time dialog every 100 ms for an operation of the outer
 * Stingray object. It shares userCancelled, stopped and elapsedDialog with that object. A cancel
 * closes the session socket and disables the button. The loop ends once the dialog is no longer
 * displayable, the user has cancelled, or stopped is set.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.text.MessageFormat;

class Stingray$ThreadCheckForUserCancel extends Thread
{
   private final Stingray   this$0;

   //startup the thread which runs the check for user cancel
   public Stingray$ThreadCheckForUserCancel(Stingray this$0, String title)
   {
      super();
      this.this$0 = this$0;
      Object[] messageArguments = {title};
      String message = MessageFormat.format(Stingray.resources.getString(unscramble("")),messageArguments);
      this.this$0.elapsedDialog = new JDialogElapsedTime(null,Stingray.resources.getString(unscramble("")),message);
      this.this$0.elapsedDialog.setEnableCancelButton(true);
      // The dialog is built before start(), so run always finds elapsedDialog already set by this
      // constructor; creating the object is enough to start polling.
      start();
   }

   public void run()
   {
      try
      {
         while(true)
         {
            try
            {
               // An interrupt only cuts the sleep short, and the loop goes on.
               sleep(100);
            }
            catch(InterruptedException ie)
            {
            }

            if(this$0.userCancelled == false)
            {
               this$0.userCancelled = this$0.elapsedDialog.checkCancelButton();
               if(this$0.userCancelled)
               {
                  // Without a session there is no socket to close, but the button is still
                  // disabled.
                  if(Stingray.getSession(this$0) != null)
                  {
                     Stingray.getSession(this$0).getSocket().close();
                  }
                  this$0.elapsedDialog.setEnableCancelButton(false);
                  Trace.logInfo(unscramble(""),unscramble(""));
               }
            }
            //stop once the dialog is gone, the user cancelled or the operation was stopped
            if(this$0.elapsedDialog.isDisplayable() == false || this$0.userCancelled || this$0.stopped)
            {
               break;
            }
         }
      }
      catch(Exception e)
      {
         // Any exception ends polling and is only logged.
         Trace.logError(unscramble(""),unscramble("")+e.getMessage());
      }
      Trace.logInfo(unscramble(""),unscramble("") + this$0.userCancelled + unscramble("") + this$0.stopped);
   }
   
   /**
    * XORs each character with one of five values chosen by its position modulo 5.
    */
   private static String unscramble(String inStr) {
      char[] cs = inStr.toCharArray();
      for (int s = 0,len = cs.length; s < len; s++)
         switch(s%5)
         {
            case 0:
            {
               cs[s] ^= (char)0x7c;
            }break;
            case 1:
            {
               cs[s] ^= (char)0x4e;
            }break;
            case 2:
            {
               cs[s] ^= (char)0x6d;
            }break;
            case 3:
            {
               cs[s] ^= (char)0x2c;
            }break;
            case 4:
            {
               cs[s] ^= (char)0x58;
            }break;
         }
      return new String(cs);
   }  
}
