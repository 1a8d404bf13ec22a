/*
 * Shows a dialog with no parent whose text is a pattern looked up through ApplianceSessionAERP.R,
 * with the session title put in as argument {0} by MessageFormat.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.dialogs.Message;

import java.text.MessageFormat;

class ApplianceSessionAERP$3 implements Runnable {

   private final ApplianceSessionAERP session;

   public void run() {
      Object[] args = new Object[]{this.session.getTitle()};
      Message.show(null, MessageFormat.format(ApplianceSessionAERP.R.getString(decode("")), args));
   }

   // Decodes an XOR-masked string constant.
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      int length = chars.length;

      for(int i = 0; i < length; ++i) {
         char c = chars[i];
         int key;
         // The key depends on position: index 7 gives 7 % 5 = 2 and key 95. Because XOR is its own
         // inverse, applying the same key sequence again gives back the input.
         switch(i % 5) {
         case 0:
            key = 21;
            break;
         case 1:
            key = 106;
            break;
         case 2:
            key = 95;
            break;
         case 3:
            key = 4;
            break;
         default:
            key = 14;
         }

         chars[i] = (char)(c ^ key);
      }

      return new String(chars);
   }

   ApplianceSessionAERP$3(ApplianceSessionAERP session) {
      this.session = session;
   }
}
