/*
 * Shows a modal warning dialog over the session's frame window. The message and title are looked
 * up in ApplianceSessionAVSP.strings by two fixed keys decoded at class load.
 */
package com.valtarex.video;

import javax.swing.JOptionPane;

final class ShowMessageRunnable implements Runnable {
   final ApplianceSessionAVSP session;
   private static final String[] strings = new String[]{
      xorDecode(toXorChars("")), xorDecode(toXorChars(""))
   };

   ShowMessageRunnable(ApplianceSessionAVSP session) {
      this.session = session;
   }

   public void run() {
      // Message type 2 is JOptionPane.WARNING_MESSAGE. The call blocks until the user dismisses
      // the dialog, so run() returns only after that.
      JOptionPane.showMessageDialog(this.session.getApplianceWindow().getFrameWindow(), ApplianceSessionAVSP.strings.getString(strings[1]), ApplianceSessionAVSP.strings.getString(strings[0]), 2);
   }

   private static char[] toXorChars(String value) {
      char[] chars = value.toCharArray();
      if (chars.length < 2) {
         int last = chars.length - 1;
         chars[last] = (char)(chars[last] ^ 121);
      }

      return chars;
   }

   /**
    * Uses the same position-modulo-5 XOR scheme, applied once to each of the two keys at class
    * load.
    */
   private static String xorDecode(char[] chars) {
      int i = 0;
      char[] buffer = chars;

      for(int length = chars.length; i < length; ++i) {
         char c = buffer[i];
         byte key;
         switch(i % 5) {
         case 0:
            key = 108;
            break;
         case 1:
            key = 68;
            break;
         case 2:
            key = 109;
            break;
         case 3:
            key = 45;
            break;
         default:
            key = 121;
         }

         buffer[i] = (char)(c ^ key);
      }

      return (new String(chars)).intern();
   }
}
