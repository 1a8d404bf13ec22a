/*
 * On each hierarchy change of the watched component, logs an info entry through Trace and then
 * asks dialog.defaultFocusRoot for default focus. Both log arguments go through decodeString
 * first.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

class JDialogSessionOptions$9
   implements HierarchyListener
{
   private final JDialogSessionOptions dialog;

   JDialogSessionOptions$9(JDialogSessionOptions dialog)
   {
      this.dialog = dialog;
   }

   public void hierarchyChanged(HierarchyEvent e)
   {
      Trace.logInfo(decodeString(""),
                      decodeString(""));

      dialog.defaultFocusRoot.requestDefaultFocus();
   }

/**
 * XORs each character with one of five fixed key characters, chosen by index modulo 5, so indexes
 * 0 and 5 share a key. Output length equals input length, and applying it twice returns the input.
 */
private static String decodeString( String sIn )
{
   char chThis[] = sIn.toCharArray();

   for( int ndx=0; ndx < chThis.length; ndx++ )
   {
      // a no-brainer encryption scheme
      switch( ndx%5 )
      {
         case 0: chThis[ndx] = (char) ( chThis[ndx] ^ 'r');  break;
         case 1: chThis[ndx] = (char) ( chThis[ndx] ^ '\\'); break;
         case 2: chThis[ndx] = (char) ( chThis[ndx] ^ 'k');  break;
         case 3: chThis[ndx] = (char) ( chThis[ndx] ^ '2');  break;
         default: chThis[ndx] = (char) ( chThis[ndx] ^ 'Q'); break;
      }
   }

   return( new String(chThis) );
}
}
