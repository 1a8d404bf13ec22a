/*
 * Runs a background thread that polls the owner about every 500 ms while it is active and checks
 * two timers. If a confirm is pending for a sequence number other than -1 and has gone past the
 * confirm timeout, it resends the confirm. It also counts how many times in a row the same
 * sequence number needed a resend, and clears the confirm state when that count reaches the retry
 * limit. Separately, if the owner's last-packet time is older than the watchdog timeout, it asks
 * the owner to reconnect. The thread starts itself and quits on the first IOException.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

class WatchdogThread extends Thread {
   final TitledWindow owner;
   /**
    * These two fields persist across polls, so repeated resends for one sequence number can be
    * counted.
    */
   int lastSeenValue = 0;
   int matchCount = 0;
   private static final String[] strings = {decode(toChars("")),
           decode(toChars("")),
           decode(toChars("")),
           decode(toChars("")), decode(toChars("")),
           decode(toChars("")), decode(toChars("")),
           decode(toChars("")),
           decode(toChars("")),
           decode(toChars(""))};

   WatchdogThread(TitledWindow titledWindow) {
      super();
      owner = titledWindow;
      start();
   }

   @Override
   public void run() {
      int flag = ApplianceSession.flag;
      while (TitledWindow.isActive(owner)) {
         try {
           // idle is taken before any resend below, so resetting the last-packet time there only
           // affects the idle check from the next poll on.
           long idle = System.currentTimeMillis() - TitledWindow.getLastPacketTime(owner);
           if (TitledWindow.getSeqNumber(owner) != -1 && TitledWindow.hasPendingConfirm(owner)) {
              long sinceConfirm = System.currentTimeMillis() - TitledWindow.getLastConfirmTime(owner);
              if (sinceConfirm > TitledWindow.getConfirmTimeout(owner)) {
                Trace.logInfo(strings[6], strings[8] + sinceConfirm
                         + strings[1] + TitledWindow.getSeqNumber(owner)
                         + strings[3] + matchCount);
                TitledWindow.resendConfirm(owner);
                TitledWindow.setLastPacketTime(owner, System.currentTimeMillis());
                // Example with max retries 3: a timeout on a new number sets matchCount to 1, and
                // two more timeouts on that number make it 2 and then 3, which clears the confirm
                // state. With flag non-zero the count restarts at 1; with flag 0 it stays at 3 and
                // keeps rising, so it won't equal the limit again for that number.
                if (lastSeenValue == TitledWindow.getSeqNumber(owner)) {
                  matchCount++;
                  if (matchCount == TitledWindow.getMaxRetries()) {
                    TitledWindow.resetConfirmState(owner);
                    owner.clearTotalVideoPacketsReceivedSinceLastConfirm();
                    if (flag != 0) {
                      matchCount = 1;
                      lastSeenValue = TitledWindow.getSeqNumber(owner);
                    }
                  }
             } else {
                      // A changed sequence number restarts the count at 1 and records the new
                      // number.
                      matchCount = 1;
                      lastSeenValue = TitledWindow.getSeqNumber(owner);
                  }
              }
           }
            if (idle > TitledWindow.getWatchdogTimeout()) {
               Trace.logInfo(strings[5], strings[7] + idle);
               TitledWindow.reconnect(owner);
            }
            try {
               // The 500 ms sleep sets the polling period, so either timeout can be acted on up to
               // about half a second late.
               Thread.sleep(500);
            } catch (InterruptedException e) {
               // continue polling even if sleep is interrupted
            }
         } catch (IOException e) {
            Trace.logError(strings[4], strings[2] + e.getMessage(), e);
            // Returning here skips the closing log line, which only runs when the owner stops
            // being active.
            return;
         }
      }
      Trace.logInfo(strings[0], strings[9]);
   }

   private static char[] toChars(String string) {
       char[] anArray = string.toCharArray();
       if (anArray.length < 2) {
           anArray[0] = (char) (anArray[0]  ^ 0x37);
       }
       return anArray;
   }

   // XOR-decodes a string constant
   private static String decode(char[] anArray) {
       int length = anArray.length;
       // Positions 1 and 2 share a key, so four distinct keys cover the five positions.
       for (int i = 0; length > i; ++i) {
           int value;
           switch (i  % 5) {
               default:
                   value = 0x37;
                   break;
               case 0:
                   value = 0x77;
                   break;
               case 1:
               case 2:
                   value = 0x4B;
                   break;
               case 3:
                   value = 0x53;
                   break;
           }
           anArray[i] = (char) (anArray[i] ^ value);
       }
       return new String(anArray).intern();
   }
}
