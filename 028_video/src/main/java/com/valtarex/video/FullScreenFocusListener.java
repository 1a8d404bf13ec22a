/*
 * Forwards window focus changes to the session: gaining focus sends cmdFocusControl(true) and
 * losing it sends cmdFocusControl(false). Events that arrive while the screen has no session are
 * ignored. An IOException from the command is logged rather than thrown, so the focus event
 * returns normally.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;

final class FullScreenFocusListener implements FocusListener {
   FullScreenFocusListener(JFrameFullScreen screen) {
      this.screen = screen;
   }

   public void focusGained(FocusEvent event) {
      // Without a session there is nothing to notify, so the event is dropped.
      if(JFrameFullScreen.getSession(this.screen) != null) {
         try {
            JFrameFullScreen.getSession(this.screen).cmdFocusControl(true);
         } catch (IOException e) {
            Trace.logError(logKeys[1], e.getMessage(), e);
         }
      }

   }

   public void focusLost(FocusEvent event) {
      if(JFrameFullScreen.getSession(this.screen) != null) {
         try {
            JFrameFullScreen.getSession(this.screen).cmdFocusControl(false);
         } catch (IOException e) {
            // Losing focus logs under the first key and gaining focus under the second, which
            // tells the two failures apart in the trace.
            Trace.logError(logKeys[0], e.getMessage(), e);
         }
      }

   }

   final JFrameFullScreen screen;
   private static final String[] logKeys = new String[]{xorDecode(prepareChars("")), xorDecode(prepareChars(""))};

   private static char[] prepareChars(String xorEncoded) {
      char[] chars = xorEncoded.toCharArray();
      if(chars.length < 2) {
         chars[0] ^= 63;
      }

      return chars;
   }

   /**
    * Decodes by XORing each character with a key picked from five by its index mod 5 and interns
    * the result for use as a log key.
    */
   private static String xorDecode(char[] chars) {
      int length = chars.length;

      for(int i = 0; length > i; i++) {
         int key;
         switch(i % 5) {
         case 0:
            key = 32;
            break;
         case 1:
            key = 87;
            break;
         case 2:
            key = 27;
            break;
         case 3:
            key = 127;
            break;
         default:
            key = 63;
         }

         chars[i] = (char)(chars[i] ^ key);
      }

      return (new String(chars)).intern();
   }
}
