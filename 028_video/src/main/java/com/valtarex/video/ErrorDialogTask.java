/*
 * Shows a warning-type message dialog over the session's frame window. The message and title are
 * looked up in ApplianceSessionAVSP.resources using two keys built at class load by the XOR
 * helpers.
 */
package com.valtarex.video;

import javax.swing.JOptionPane;

final class ErrorDialogTask implements Runnable {
   final ApplianceSessionAVSP session;
   /**
    * Computed once at class initialisation; index 0 is the message key and index 1 the title key.
    */
   private static final String[] encodedStrings = new String[]{
         xorToString(toXoredChars("")),
         xorToString(toXoredChars(""))};
   ErrorDialogTask(ApplianceSessionAVSP session) {
      this.session = session;
   }

   public void run() {
      JOptionPane.showMessageDialog(
            this.session.getApplianceWindow().getFrameWindow(),
            ApplianceSessionAVSP.resources.getString(
                  encodedStrings[0]),
            ApplianceSessionAVSP.resources.getString(
                  encodedStrings[1]), 2);
   }

   /**
    * For inputs shorter than two chars, the first char is XORed with a fixed value before
    * xorToString's per-position pass.
    */
   private static char[] toXoredChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char) (12 ^ chars[0]);
      }
      return chars;
   }

   private static String xorToString(char[] chars) {
      int length = chars.length;
      char[] result = chars;
      for (int index = 0; length > index; index++) {
         // Each char is XORed with one of five fixed values chosen by index mod 5, so index 6 uses
         // the same value as index 1; interning lets equal keys share one instance.
         result[index] = (char) (result[index] ^ (index % 5 == 0 ? 122 :
               (index % 5 == 1 ? 13 : (index % 5 == 2 ? 114 :
                     (index % 5 == 3 ? 15 : 12)))));
      }
      return new String(result).intern();
   }
}
