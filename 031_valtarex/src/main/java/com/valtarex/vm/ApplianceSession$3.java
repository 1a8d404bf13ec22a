/*
 * Shows a warning dialog (JOptionPane type 2) over the session frame. The title and body text are
 * looked up in ApplianceSession.messages by the two keys held here.
 */
package com.valtarex.vm;

import javax.swing.JOptionPane;

final class ApplianceSession$3 implements Runnable {

   final ApplianceSession session;
   private static final String[] messageKeys = new String[]{"".intern(), "".intern()};


   ApplianceSession$3(ApplianceSession session) {
      this.session = session;
   }

   public void run() {
      JOptionPane.showMessageDialog(ApplianceSession.getFrame(this.session), ApplianceSession.messages.getString(messageKeys[1]), ApplianceSession.messages.getString(messageKeys[0]), 2);
   }

   static {
      // Each key is rebuilt in place by XORing every character with the five-character string,
      // repeating it every fifth index, and then interning the result.
      char[] chars = messageKeys[0].toCharArray();
      int length = chars.length;

      for(int index = 0; length > index; ++index) {
         chars[index] ^= "mm[\u0017`".charAt(index % 5);
      }

      messageKeys[0] = (new String(chars)).intern();
      chars = messageKeys[1].toCharArray();
      length = chars.length;

      for(int index = 0; length > index; ++index) {
         chars[index] ^= "mm[\u0017`".charAt(index % 5);
      }

      messageKeys[1] = (new String(chars)).intern();
   }
}
