/*
 * Logs an info message and ends the toolbar's session at once. Unlike PanelToolbarNormal$4, there
 * is no skipGuards check, no locked-mode confirmation and no logEventSession call, so every click
 * terminates the session.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelToolbarNormal$50
         implements ActionListener
{
   private final PanelToolbarNormal toolbar;

   PanelToolbarNormal$50(PanelToolbarNormal localpaneltoolbarnormal)
   {
      toolbar = localpaneltoolbarnormal;
   }


   @Override
public void actionPerformed(ActionEvent ae)
   {
      Trace.logInfo(zkmToString(""), zkmToString(""));
      toolbar.session.terminateSession();
   }

   /**
    * Returns a string of the same length, with each character XORed with the key zkmGetChar gives
    * for its index.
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
    * Five keys in a cycle; index 9 uses the default case because 9 % 5 = 4.
    */
   private static char zkmGetChar(int zkmi)
   {
      switch (zkmi % 5)
      {
      case 0: return 7;
      case 1: return 9;
      case 2: return 3;
      case 3: return 40;
      default: return 24;
      }
   }
}
