/*
 * Shows a cancellable elapsed-time dialog for a Nec operation and watches it from its own thread.
 * The constructor builds the dialog message from the owner's resource bundle, stores the dialog in
 * the owner's elapsedTimeDialog field and only then starts the thread. The owner and this thread
 * share the cancelled and done flags: run sets cancelled from the dialog's cancel button and only
 * reads done.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.text.MessageFormat;

class NecProgressWatcher
  extends Thread
{
  final Nec owner;
  
  public NecProgressWatcher(Nec paramNec, String paramString)
  {
    super();
    owner = paramNec;
    // The caller's argument fills the placeholder in the message pattern looked up in the resource
    // bundle.
    String str = MessageFormat.format(Nec.resources.getString(strings[0]), new Object[] { paramString });
    owner.elapsedTimeDialog = new JDialogElapsedTime(null, Nec.resources.getString(strings[1]), str);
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
          // Polls every 100 ms; an interrupt only cuts one pause short and never ends the loop.
          sleep(100L);
        }
        catch (InterruptedException localInterruptedException) {}
        
        // A cancel already set on the owner ends the watch before the button is read again.
        if (owner.cancelled) {
          break;
        }
        owner.cancelled = owner.elapsedTimeDialog.checkCancelButton();
        if (owner.cancelled)
        {
          if (Nec.getConnection(owner) != null) {
            // Closing the socket is how a cancel reaches the connection; with no connection the
            // cancel is still recorded.
            Nec.getConnection(owner).getSocket().close();
          }
          owner.elapsedTimeDialog.setEnableCancelButton(false);
          Trace.logInfo(strings[6], strings[5]);
        }
        // A dialog disposed elsewhere ends the watch even when neither flag is set.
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
      // Any exception, such as one from closing the socket, ends the loop and is logged with its
      // message.
      Trace.logError(strings[7], strings[8] + localException.getMessage());
    }
    
    Trace.logInfo(strings[3], strings[4] + owner.cancelled + strings[2] + owner.done);
  }
  
  private static final String[] strings = { decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) };
  
  private static char[] toChars(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length < 2) {
      arrayOfChar[0] = ((char)(arrayOfChar[0] ^ 0x54));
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
        k = 126;
        break;
      case 1: 
        k = 81;
        break;
      case 2: 
        k = 99;
        break;
      case 3: 
        k = 97;
        break;
      default: 
        k = 84;
      }
      paramArrayOfChar[j] = ((char)(paramArrayOfChar[j] ^ k));
    }
    return new String(paramArrayOfChar).intern();
  }
}
