/*
 * PanelToolbarNormal$42 starts this Runnable on its own thread just before it shows the manual
 * video adjust dialog. run logs a message, then builds a JDialogMessage with no owner, sets it
 * non-modal and hidden, and disposes it at once.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

class PanelToolbarNormal$42$1
         implements Runnable
{

   private final PanelToolbarNormal$42 owner;

   PanelToolbarNormal$42$1(PanelToolbarNormal$42 localpaneltoolbarnormal42)
   {
      owner = localpaneltoolbarnormal42;
   }

   public void run()
   {
      Trace.logInfo(zkmToString(""), zkmToString(""));
      // The dialog is never shown. It is created, kept hidden and released within this single
      // call.
      JDialogMessage dlg = new JDialogMessage(null, false);
      dlg.setModal(false);
      dlg.setVisible(false);
      dlg.dispose();
   }

   /**
    * Returns a new string in which each character is XORed with the key for its index modulo 5.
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
    * Indexes 0, 5, 10 and so on share the first case, and so on around the cycle.
    */
   private static char zkmGetChar(int zkmi)
   {
      switch (zkmi % 5)
      {
      case 0: return 25;
      case 1: return 125;
      case 2: return 111;
      case 3: return 89;
      default: return 12;
      }
   }
}
