/*
 * Raises the configuring page's progress bar one step at a time and stops when the connection
 * completes or the next step would pass 85. Each step first waits up to one second for completion.
 * With flowFlag set, it skips the wait and advances exactly one step. It then logs one line from a
 * two-entry static table.
 */
package com.valtarex.avworks.nmm.aggregator;

import com.valtarex.lib.debug.Trace;

class JPanelAddWizardConfiguringNew$ProgressWaitRunnable implements Runnable {
   final JPanelAddWizardConfiguringNew wizard;
   private static final String[] strings;

   JPanelAddWizardConfiguringNew$ProgressWaitRunnable(JPanelAddWizardConfiguringNew wizard) {
      this.wizard = wizard;
   }

   @Override
   public void run() {
      // flowFlag is read once, so the whole loop follows one mode even if the flag changes
      // meanwhile.
      boolean flowFlag = JPanelAddWizardConfiguringNew.flowFlag;
      // Advance the progress bar step by step until the connection completes or 85 is reached
      while(this.wizard.progressBar.getValue() + 1 <= 85) {
         // Completion breaks before the increment, so the bar stays where it is: at 40 with the
         // connection done, it remains 40. From 50 without completion, the loop can run up to 35
         // one-second waits.
         if(!flowFlag && this.wizard.connectionCompletion.waitUntilConnectionComplete(1000)) {
            break;
         }

         this.wizard.updateProgressBar(this.wizard.progressBar.getValue() + 1);
         if(flowFlag) {
            break;
         }
      }

      Trace.logInfo(strings[0], strings[1]);
   }

   // Decodes the XOR-masked string table.
   private static String[] decodeStrings() {
      // Uses the same scheme as the other tables, with two slots: the initial state stores slot 0,
      // then state 0 stores slot 1 and returns.
      String[] result = new String[2];
      String[] target = result;
      int index = 0;
      String encoded = "";
      int state = -1;

      while(true) {
         char[] chars = encoded.toCharArray();
         int length = chars.length;

         for(int pos = 0; length > pos; ++pos) {
            char ch = chars[pos];

            byte key;
            switch(pos % 5) {
            case 0:
               key = 70;
               break;
            case 1:
               key = 38;
               break;
            case 2:
               key = 103;
               break;
            case 3:
               key = 9;
               break;
            default:
               key = 47;
            }

            chars[pos] = (char)(ch ^ key);
         }

         String decoded = (new String(chars)).intern();
         switch(state) {
         case 0:
            target[index] = decoded;
            return result;
         default:
            target[index] = decoded;
            target = result;
            index = 1;
            encoded = "";
            state = 0;
         }
      }
   }

   static {
      strings = decodeStrings();
   }
}
