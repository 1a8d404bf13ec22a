/*
 * A background task that, each time performTask runs, asks the panel to poll data for whichever
 * rip is selected at that moment. The suspended flag, set by suspendThread and cleared by
 * resumeThread, lets the panel pause polling without ending the task. Both calls log a message
 * through the panel before changing the flag. A static block fills a two-entry string table that
 * is used only for those two log messages.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.util.ThreadContinuous;

class JPanelSettingsVersionsRips$ThreadPollData extends ThreadContinuous {
   /**
    * Starts as false, so polling is active from construction until suspendThread is called.
    */
   private boolean suspended = false;
   final JPanelSettingsVersionsRips panel;
   private static final String[] strings;

   static {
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
            switch(position % 5) {
            case 0:
               key = 1;
               break;
            case 1:
               key = 34;
               break;
            case 2:
               key = 49;
               break;
            case 3:
               key = 62;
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

   JPanelSettingsVersionsRips$ThreadPollData(JPanelSettingsVersionsRips panel) {
      super(5000L);
      this.panel = panel;
   }

   protected void performTask() {
      JPanelSettingsVersionsRips$ThreadPollData poller = this;
      // The suspended check applies only when AmpControllerAvr.mode is 0, and in that case a
      // suspended poller skips this round.
      if (AmpControllerAvr.mode == 0) {
         if (poller.suspended) {
            return;
         }

         poller = this;
      }

      // getSelectedRip is called fresh on each run, so a change of selection takes effect at the
      // next poll.
      poller.panel.pollData(this.panel.getSelectedRip());
   }

   public void suspendThread() {
      this.panel.logInfo(strings[1]);
      this.suspended = true;
   }

   public void resumeThread() {
      this.panel.logInfo(strings[0]);
      this.suspended = false;
   }
}
