/*
 * PanelToolbarNormal$39 starts this Runnable on its own thread just before it opens the
 * connected-users dialog. run logs a message, then builds a non-modal JDialogMessage with no owner
 * frame, keeps it hidden and disposes it at once.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

class PanelToolbarNormal$39$1
         implements Runnable
{

   private final PanelToolbarNormal$39 owner;

   PanelToolbarNormal$39$1(PanelToolbarNormal$39 localpaneltoolbarnormal)
   {
      owner = localpaneltoolbarnormal;
   }

   public void run()
   {
      Trace.logInfo(zkmToString(""), zkmToString(""));
      // The two steps that follow make sure the dialog is non-modal and hidden before dispose
      // releases it, so no window is left on screen when run returns.
      JDialogMessage dlg = new JDialogMessage(null, false);
      dlg.setModal(false);
      dlg.setVisible(false);
      dlg.dispose();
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

   /**
    * Remainders 0 to 3 have their own case and remainder 4 takes the default branch.
    */
   private static char zkmGetChar(int zkmi)
   {
      switch (zkmi % 5)
      {
      case 0: return 124;
      case 1: return 68;
      case 2: return 113;
      case 3: return 115;
      default: return 45;
      }
   }
}
