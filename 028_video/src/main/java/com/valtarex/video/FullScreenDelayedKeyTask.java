/*
 * Waits half a second, then logs. If the screen's pending key-reset flag is set and none of the
 * Solaris, Linux or Mac native libraries is loaded, it sends key code 226 to the session as two
 * presses and one release. The pending flag is cleared afterwards in every case.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

final class FullScreenDelayedKeyTask implements Runnable {
   FullScreenDelayedKeyTask(JFrameFullScreen screen) {
      this.screen = screen;
   }

   public void run() {
      // An interrupt only ends the pause early; the task still goes on to the key handling.
      try {
         Thread.sleep(500L);
      } catch (InterruptedException e) {
      }

      Trace.logInfo(logKeys[0], logKeys[1]);
      if(JFrameFullScreen.isAltKeyResetPending(this.screen)) {
         if(!this.screen.isSolarisLibraryLoaded() && !LinuxLibrary.isLibraryLoaded() && !JFrameFullScreen.isMacLibraryLoaded(this.screen)) {
            JFrameFullScreen.getSession(this.screen).cmdKeyPressed(226, true);
            JFrameFullScreen.getSession(this.screen).cmdKeyPressed(226, true);
            JFrameFullScreen.getSession(this.screen).cmdKeyReleased(226, true);
         }
      }

      // This runs even when no keys were sent, so a later check sees no pending reset.
      JFrameFullScreen.setAltKeyResetPending(this.screen, false);
   }

   final JFrameFullScreen screen;
   private static final String[] logKeys = new String[]{xorDecode(prepareChars("")), xorDecode(prepareChars(""))};

   private static char[] prepareChars(String xorEncoded) {
      char[] chars = xorEncoded.toCharArray();
      if(chars.length < 2) {
         chars[0] ^= 112;
      }

      return chars;
   }

   /**
    * Each character is XORed with a key taken from five by its index mod 5, and the interned
    * result becomes one of the two log keys.
    */
   private static String xorDecode(char[] chars) {
      int length = chars.length;

      for(int i = 0; length > i; i++) {
         int key;
         switch(i % 5) {
         case 0:
            key = 15;
            break;
         case 1:
            key = 10;
            break;
         case 2:
            key = 31;
            break;
         case 3:
            key = 127;
            break;
         default:
            key = 112;
         }

         chars[i] = (char)(chars[i] ^ key);
      }

      return (new String(chars)).intern();
   }
}
