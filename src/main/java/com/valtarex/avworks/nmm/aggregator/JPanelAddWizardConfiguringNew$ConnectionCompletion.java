/*
 * Works as a completion flag shared between configuring threads. connectionComplete sets it and
 * wakes every waiter, waitUntilConnectionComplete blocks up to a timeout and reports it, and reset
 * clears it for another attempt. All three methods synchronize on the instance, so wait and
 * notifyAll always run while holding its monitor. Log texts come from a static table filled once
 * when the class loads.
 */
package com.valtarex.avworks.nmm.aggregator;

import com.valtarex.lib.debug.Trace;

class JPanelAddWizardConfiguringNew$ConnectionCompletion {
   /**
    * Guarded by this object's monitor. It is false from construction and after reset(), and true
    * only after connectionComplete().
    */
   private boolean completed;
   final JPanelAddWizardConfiguringNew owner;
   /**
    * Holds twelve log texts, indexed 0 to 11 and filled by decodeStrings in the static
    * initializer.
    */
   private static final String[] strings;

   public JPanelAddWizardConfiguringNew$ConnectionCompletion(JPanelAddWizardConfiguringNew owner) {
      this.owner = owner;
      this.completed = false;
   }

   public synchronized void reset() {
      Trace.logInfo(strings[11], strings[10]);
      this.completed = false;
   }

   /**
    * Returns at once if the flag is already true and flowFlag is clear; otherwise waits once for
    * up to timeout milliseconds. The result is the flag after waking, so a timeout, an interrupt
    * or a spurious wakeup gives false unless connectionComplete ran in between. Per Object.wait, a
    * timeout of 0 waits without limit.
    */
   public synchronized boolean waitUntilConnectionComplete(int timeout) {
      try {
         Trace.logInfo(strings[5], strings[4]);

         // With flowFlag set, the already-completed shortcut is skipped and the method always
         // waits.
         boolean flowFlag = JPanelAddWizardConfiguringNew.flowFlag;
         if(!flowFlag && this.completed) {
            Trace.logInfo(strings[1], strings[0]);
         } else {
            try {
               if(!flowFlag) {
                  Trace.logInfo(strings[7], strings[2]);
               }
               this.wait((long)timeout);
            } catch (InterruptedException e) {
               Trace.logInfo(strings[3], strings[6]);
            }
         }

         return this.completed;
      } catch (Throwable thrown) {
         throw rethrow$(thrown);
      }
   }

   public synchronized void connectionComplete() {
      Trace.logInfo(strings[9], strings[8]);
      this.completed = true;
      // notifyAll rather than notify, so every thread blocked in waitUntilConnectionComplete wakes
      // and sees true.
      this.notifyAll();
   }

   // Decodes the XOR-masked string table.
   private static String[] decodeStrings() {
      // Fills the slots strictly in order. The state starts at -1, whose default branch stores
      // slot 0. Each state n stores slot n+1, and state 10 stores slot 11 and returns, after
      // twelve passes in all.
      String[] result = new String[12];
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
            // The key depends only on the character position modulo 5, so positions 0, 5 and 10
            // share a key, as do 1, 6 and 11, and so on.
            switch(pos % 5) {
            case 0:
               key = 74;
               break;
            case 1:
               key = 63;
               break;
            case 2:
               key = 94;
               break;
            case 3:
               key = 22;
               break;
            default:
               key = 64;
            }

            chars[pos] = (char)(ch ^ key);
         }

         // intern() makes equal texts share one String instance.
         String decoded = (new String(chars)).intern();
         switch(state) {
         case 0:
            target[index] = decoded;
            target = result;
            index = 2;
            encoded = "";
            state = 1;
            break;
         case 1:
            target[index] = decoded;
            target = result;
            index = 3;
            encoded = "";
            state = 2;
            break;
         case 2:
            target[index] = decoded;
            target = result;
            index = 4;
            encoded = "";
            state = 3;
            break;
         case 3:
            target[index] = decoded;
            target = result;
            index = 5;
            encoded = "";
            state = 4;
            break;
         case 4:
            target[index] = decoded;
            target = result;
            index = 6;
            encoded = "";
            state = 5;
            break;
         case 5:
            target[index] = decoded;
            target = result;
            index = 7;
            encoded = "";
            state = 6;
            break;
         case 6:
            target[index] = decoded;
            target = result;
            index = 8;
            encoded = "";
            state = 7;
            break;
         case 7:
            target[index] = decoded;
            target = result;
            index = 9;
            encoded = "";
            state = 8;
            break;
         case 8:
            target[index] = decoded;
            target = result;
            index = 10;
            encoded = "";
            state = 9;
            break;
         case 9:
            target[index] = decoded;
            target = result;
            index = 11;
            encoded = "";
            state = 10;
            break;
         case 10:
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

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
