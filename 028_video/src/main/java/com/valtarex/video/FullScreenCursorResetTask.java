/*
 * Takes the full-screen window out of single-cursor mode. It restores the local cursor type saved
 * in the session's persistent data, turns off relative mouse in the session and asks the session
 * to realign the mouse. It then clears the mode flag, rebuilds the toolbar from the session and
 * repaints the video panel, and the colour filler panel when there is one.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

final class FullScreenCursorResetTask implements Runnable {
   FullScreenCursorResetTask(JFrameFullScreen screen) {
      this.screen = screen;
   }

   public void run() {
      ApplianceSessionInfo persistentData = JFrameFullScreen.getSession(this.screen).getPersistentDataReference();
      JFrameFullScreen.getVideoPanel(this.screen).setLocalCursorType(persistentData.getLocalCursorType());
      JFrameFullScreen.getSession(this.screen).setSingleCursorMouseRelative(false);

      // A failed mouse-align command is only logged, so the flag reset, toolbar rebuild and
      // repaints below still run.
      try {
         JFrameFullScreen.getSession(this.screen).cmdMouseAlign();
      } catch (IOException e) {
         Trace.logError(logKey, e.getMessage(), e);
      }

      this.screen.m_bSingleCursorModeActive = false;
      this.screen.initToolbar(JFrameFullScreen.getSession(this.screen));
      if(this.screen.m_panelColorFiller != null) {
         this.screen.m_panelColorFiller.repaint();
      }

      JFrameFullScreen.getVideoPanel(this.screen).repaint();
   }

   final JFrameFullScreen screen;
   private static final String logKey = xorDecode(prepareChars(""));

   private static char[] prepareChars(String xorEncoded) {
      char[] chars = xorEncoded.toCharArray();
      if(chars.length < 2) {
         chars[0] ^= 4;
      }

      return chars;
   }

   /**
    * Each character is XORed with one of five keys chosen by its index mod 5, so positions 0, 5
    * and 10 share a key. The result is interned.
    */
   private static String xorDecode(char[] chars) {
      int length = chars.length;

      for(int i = 0; length > i; i++) {
         int key;
         switch(i % 5) {
         case 0:
            key = 37;
            break;
         case 1:
            key = 112;
            break;
         case 2:
            key = 66;
            break;
         case 3:
            key = 110;
            break;
         default:
            key = 4;
         }

         chars[i] = (char)(chars[i] ^ key);
      }

      return (new String(chars)).intern();
   }
}
