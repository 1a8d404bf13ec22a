/*
 * Logs a message and starts a PanelToolbarNormal$49$1 runnable on a new thread, then returns at
 * once. The runnable is given this listener, and getToolbar exposes the listener's private toolbar
 * field to code in the same package.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelToolbarNormal$49
         implements ActionListener
{
   private final PanelToolbarNormal toolbar;

   PanelToolbarNormal$49(PanelToolbarNormal localpaneltoolbarnormal)
   {
      toolbar = localpaneltoolbarnormal;
   }


   @Override
public void actionPerformed(ActionEvent ae)
   {
      Trace.logInfo(zkmToString(""), zkmToString(""));
      // Each click starts a separate thread, so repeated clicks can leave several runnables
      // working at the same time.
      new Thread(new PanelToolbarNormal$49$1(this)).start();
   }

   // Gives the worker runnable access to the owning toolbar
   static PanelToolbarNormal getToolbar(PanelToolbarNormal$49 listener)
   {
      // Returns the toolbar passed to the constructor, which the final field keeps fixed for the
      // listener's lifetime.
      return listener.toolbar;
   }

   /**
    * Builds the log text by XORing each character with the key for its position.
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
    * The five cases repeat in a cycle, so index 6 uses the key for 6 % 5 = 1.
    */
   private static char zkmGetChar(int zkmi)
   {
      switch (zkmi % 5)
      {
      case 0: return 94;
      case 1: return 39;
      case 2: return 17;
      case 3: return 86;
      default: return 87;
      }
   }
}
