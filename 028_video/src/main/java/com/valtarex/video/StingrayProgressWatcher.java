/*
 * Shows a cancellable elapsed-time dialog for a Stingray operation and watches it from its own
 * thread. The constructor builds the message from the owner's resource bundle, places the dialog
 * in the owner's elapsedTimeDialog field and starts the thread last, so run always finds the
 * dialog set. The owner and this thread share the cancelled and done flags: run sets cancelled
 * from the cancel button, while done is only read here.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.text.MessageFormat;

class StingrayProgressWatcher
  extends Thread
{
  final Stingray owner;
  
  public StingrayProgressWatcher(Stingray paramStingray, String paramString)
  {
    super();
    owner = paramStingray;
    // The argument fills the placeholder in the message pattern from the resource bundle.
    String str = MessageFormat.format(Stingray.resources.getString(strings[8]), new Object[] { paramString });
    owner.elapsedTimeDialog = new JDialogElapsedTime(null, Stingray.resources.getString(strings[7]), str);
    owner.elapsedTimeDialog.setEnableCancelButton(true);
    start();
  }
  
  // Polls the progress dialog until it is closed, cancelled or the owner reports completion.
  // A cancel closes the owner's socket.
  @Override
  public void run()
  {
    try
    {
      for (;;)
      {
        try
        {
          // Polls every 100 ms; an interrupt cuts only the current pause short and the loop goes
          // on.
          sleep(100L);
        }
        catch (InterruptedException localInterruptedException) {}
        
        // An owner already marked cancelled ends the watch before the button is checked.
        if (owner.cancelled) {
          break;
        }
        owner.cancelled = owner.elapsedTimeDialog.checkCancelButton();
        if (owner.cancelled)
        {
          if (Stingray.getConnection(owner) != null) {
            // Closing the socket is what carries the cancel to the connection; with no connection
            // only the flag is set.
            Stingray.getConnection(owner).getSocket().close();
          }
          owner.elapsedTimeDialog.setEnableCancelButton(false);
          Trace.logInfo(strings[2], strings[4]);
        }
        // If the dialog has been disposed the watch ends even when neither flag is set.
        if (!owner.elapsedTimeDialog.isDisplayable()) {
          break;
        }
        if ((owner.cancelled) || (owner.done)) {
          break;
        }
      }
      
    }
    catch (Exception localException)
    {
      // Any exception, for example from closing the socket, stops the loop and is logged with its
      // message.
      Trace.logError(strings[5], strings[0] + localException.getMessage());
    }
    
    Trace.logInfo(strings[1], strings[3] + owner.cancelled + strings[6] + owner.done);
  }
  
  private static final String[] strings = { decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) };
  
  private static char[] toChars(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length < 2) {
      arrayOfChar[0] = ((char)(arrayOfChar[0] ^ 0x17));
    }
    return arrayOfChar;
  }
  
  // XORs each character with a key that repeats every five positions.
  private static String decode(char[] paramArrayOfChar)
  {
    int i = paramArrayOfChar.length;
    for (int j = 0; j < i; j++)
    {
      int k;
      switch (j % 5)
      {
      case 0: 
        k = 29;
        break;
      case 1: 
        k = 28;
        break;
      case 2: 
        k = 46;
        break;
      case 3: 
        k = 5;
        break;
      default: 
        k = 23;
      }
      paramArrayOfChar[j] = ((char)(paramArrayOfChar[j] ^ k));
    }
    return new String(paramArrayOfChar).intern();
  }
}
