/*
 * Logs an info message and then asks the session to refresh its pane. An IOException from the
 * refresh is caught and logged with the exception, so it does not propagate out of
 * actionPerformed.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

class PanelToolbarNormal$5
         implements ActionListener
{
   private final PanelToolbarNormal toolbar;

   PanelToolbarNormal$5(PanelToolbarNormal localpaneltoolbarnormal)
   {
      toolbar = localpaneltoolbarnormal;
   }


   public void actionPerformed(ActionEvent e)
   {
      // This is logged before the try block, so it appears even when the refresh fails.
      Trace.logInfo(zkmToString(""), zkmToString(""));
      try
      {
         toolbar.session.cmdRefreshPane();
      }
      catch (IOException ioe)
      {
         // The error log call gets the IOException itself, so the failure details go to Trace
         // along with the message.
         Trace.logError(zkmToString(""), zkmToString(""), ioe);
      }
   }

   /**
    * XORs each character with the key for its index modulo 5 and returns the result as a new
    * string.
    */
   private static String zkmToString(String zkmEncoded)
   {
      char[] zkmEncodedChars = zkmEncoded.toCharArray();
      int zkmEncodedCharslen = zkmEncodedChars.length;
      for (int zkmi = 0; zkmi < zkmEncodedCharslen; zkmi += 1)
      {
         zkmEncodedChars[zkmi] = ((char)(zkmEncodedChars[zkmi] ^ zkmGetChar(zkmi)));
      }
      return new java.lang.String(zkmEncodedChars);
   }

   private static char zkmGetChar(int zkmi)
   {
      switch (zkmi % 5)
      {
      case 0: return 105;
      case 1: return 93;
      case 2: return 113;
      case 3: return 79;
      default: return 90;
      }
   }
}
