/*
 * Pairs a rip type, held as a NameValue, with the version text available for it, which
 * setAvailableVers can replace. A static block fills a two-entry string table once, when the class
 * loads. toString joins those entries with the type's text from the panel's getText and with the
 * available version.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.gui.renderers.NameValue;

class JPanelSettingsVersionsRips$RipType {
   NameValue index;
   String availableVers;
   final JPanelSettingsVersionsRips panel;
   private static final String[] strings;

   static {
      // There are two passes. Step -1 sends the first pass to the default case, which stores slot
      // 0 and sets step 0. Case 0 then stores slot 1 and ends the loop.
      String[] decoded = new String[2];
      String[] target = decoded;
      int slot = 0;
      String encoded = "";
      int step = -1;

      decode:
      while(true) {
         int current = step;
         char[] chars = encoded.toCharArray();
         int length = chars.length;

         // XOR-decode the string with a five-value rotating key
         for(int position = 0; length > position; ++position) {
            char value = chars[position];
            short key;
            // The key is picked by position modulo 5, the same five-case scheme as in Rip and
            // ThreadPollData but with its own key values.
            switch(position % 5) {
            case 0:
               key = 127;
               break;
            case 1:
               key = 26;
               break;
            case 2:
               key = 27;
               break;
            case 3:
               key = 6;
               break;
            default:
               key = 87;
            }

            chars[position] = (char)(value ^ key);
         }

         String text = (new String(chars)).intern();
         switch(current) {
         case 0:
            target[slot] = text;
            break decode;
         default:
            target[slot] = text;
            target = decoded;
            slot = 1;
            encoded = "";
            step = 0;
         }
      }

      strings = decoded;
   }

   JPanelSettingsVersionsRips$RipType(JPanelSettingsVersionsRips panel, NameValue index, String availableVers) {
      this.panel = panel;
      this.index = index;
      this.availableVers = availableVers;
   }

   public NameValue getIndex() {
      return this.index;
   }

   public void setAvailableVers(String availableVers) {
      this.availableVers = availableVers;
   }

   public String getAvailableVers() {
      return this.availableVers;
   }

   public String toString() {
      // Prints strings[0], the type text, strings[1], then availableVers. If availableVers is
      // null, string concatenation turns it into the text null.
      return strings[0] + JPanelSettingsVersionsRips.getText(this.index) + strings[1] + this.availableVers;
   }
}
