/*
 * Runs the share-response dialog's countdown. Once a second it lowers the dialog's remaining
 * timeout and shows the new value in the notice label, until OK is clicked or the count reaches
 * zero. On reaching zero it marks the dialog as timed out and hides it.
 */
package com.valtarex.video;

import java.text.MessageFormat;

final class ShareResponseTimeoutTask implements Runnable {
   ShareResponseTimeoutTask(JDialogShareResponse dialog) {
      this.dialog = dialog;
   }

   public void run() {
      // The flag is copied once before the loop, so a non-zero value at the start stops the
      // countdown after one tick, and later changes are not seen.
      int stopFlag = ApplianceSession.flag;
      // Counts down once per second until the user answers or the time runs out
      while(!this.dialog.m_bOkClicked && this.dialog.m_nTimeout > 0) {
         Object[] args = new Object[1];
         // The count is lowered before formatting, so with 30 seconds left the label shows 29
         // before the first sleep.
         args[0] = "" + --this.dialog.m_nTimeout;
         String notice = MessageFormat.format(JDialogShareResponse.RES.getString(resourceKey), args);
         this.dialog.jLabelTimeoutNotice.setText(notice);

         try {
            Thread.sleep(1000L);
         } catch (InterruptedException e) {
         }

         if(stopFlag != 0) {
            break;
         }
      }

      if(this.dialog.m_nTimeout <= 0) {
         this.dialog.m_bTimedOut = true;
         this.dialog.setVisible(false);
      }

   }

   final JDialogShareResponse dialog;
   private static final String resourceKey;

   static {
      resourceKey = xorDecode(prepareChars(""));
   }

   private static char[] prepareChars(String xorEncoded) {
      char[] chars = xorEncoded.toCharArray();
      if(chars.length < 2) {
         chars[0] ^= 97;
      }

      return chars;
   }

   private static String xorDecode(char[] chars) {
      int length = chars.length;

      for(int i = 0; length > i; i++) {
         int key;
         switch(i % 5) {
         case 0:
            key = 16;
            break;
         case 1:
            key = 76;
            break;
         case 2:
            key = 93;
            break;
         case 3:
            key = 58;
            break;
         default:
            key = 97;
         }

         chars[i] = (char)(chars[i] ^ key);
      }

      return (new String(chars)).intern();
   }
}
