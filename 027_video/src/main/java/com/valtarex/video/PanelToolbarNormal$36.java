/*
 * Runs the session's auto video adjust command when the toolbar action fires. An IOException from
 * that command is caught and logged through Trace, so it never reaches the caller of
 * actionPerformed.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

class PanelToolbarNormal$36
         implements ActionListener
{
   private final PanelToolbarNormal toolbar;

   PanelToolbarNormal$36(PanelToolbarNormal localpaneltoolbarnormal)
   {
      toolbar = localpaneltoolbarnormal;
   }


   public void actionPerformed(ActionEvent e)
   {
      try
      {
         toolbar.session.cmdAutoAdjustVideo();
      }
      catch (IOException ioe)
      {
         // Both log arguments come from zkmToString, so the messages are built at run time rather
         // than stored as plain literals.
         Trace.logError(zkmToString(""), zkmToString(""), ioe);
      }
   }

   /**
    * Builds a new string of the same length by XORing each character with the key zkmGetChar gives
    * for its position. An empty input gives back an empty array and string.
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
    * The key repeats every five positions, so index 7 uses the same key as index 2 (7 % 5 = 2).
    */
   private static char zkmGetChar(int zkmi)
   {
      switch (zkmi % 5)
      {
      case 0: return 41;
      case 1: return 44;
      case 2: return 62;
      case 3: return 28;
      default: return 56;
      }
   }
}
