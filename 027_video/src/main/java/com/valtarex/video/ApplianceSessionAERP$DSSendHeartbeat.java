/*
 * Runs a background thread, started by its own constructor, that checks the session every 500 ms
 * until a session flag reads false. On each pass it may make a heartbeat call once enough time has
 * passed since the last one. It also counts the heartbeats over which _access$4200 keeps the same
 * value, and makes a session call when that streak reaches a threshold. A further session call is
 * made when the time since a session timestamp exceeds a limit. An IOException is logged and ends
 * the thread; an interrupt only starts the next pass.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

class ApplianceSessionAERP$DSSendHeartbeat extends Thread {

   /**
    * Length of the current streak of heartbeats over which _access$4200 kept the same value.
    */
   int unchangedBeats;
   /**
    * Value of _access$4200 seen at the start of the current streak.
    */
   int lastVideoCount;
   private final ApplianceSessionAERP session;


   ApplianceSessionAERP$DSSendHeartbeat(ApplianceSessionAERP session) {
      this.session = session;
      this.unchangedBeats = 0;
      this.lastVideoCount = 0;
      // start() is called last, so both counters are set before run reads them.
      this.start();
   }

   public void run() {
      boolean skipGuards = PanelToolbar.skipGuards;

      while(true) {
         if(!ApplianceSessionAERP._access$1500(this.session)) {
            Trace.logInfo(decode(""), decode(""));
            return;
         }

         try {
            long idleTime = System.currentTimeMillis() - ApplianceSessionAERP._access$4100(this.session);
            if(!skipGuards) {
               // A value of -1 skips the whole heartbeat block, while the idle check below still
               // runs.
               if(ApplianceSessionAERP._access$4200(this.session) != -1) {
                  boolean heartbeatEnabled = ApplianceSessionAERP._access$4300(this.session);
                  if(heartbeatEnabled) {
                     long sinceLastHeartbeat = System.currentTimeMillis() - ApplianceSessionAERP._access$1800(this.session);
                     long heartbeatInterval = ApplianceSessionAERP._access$4400(this.session);
                     if(sinceLastHeartbeat > heartbeatInterval) {
                        Trace.logInfo(decode(""), (new StringBuffer()).append(decode("")).append(sinceLastHeartbeat).append(decode("")).append(ApplianceSessionAERP._access$4200(this.session)).append(decode("")).append(this.unchangedBeats).toString());
                        ApplianceSessionAERP._access$4500(this.session);
                        // The timestamp is stamped after the call, so the interval is measured
                        // from the end of the last heartbeat.
                        ApplianceSessionAERP._access$1802(this.session, System.currentTimeMillis());
                        // count consecutive heartbeats without a change in the video count
                        if(this.lastVideoCount == ApplianceSessionAERP._access$4200(this.session)) {
                           ++this.unchangedBeats;
                           // The test is ==, so the action fires once per streak: with a threshold
                           // of 3, it fires on the third equal beat, and not again until the value
                           // changes and the count resets to 1.
                           if(this.unchangedBeats == ApplianceSessionAERP._access$2500()) {
                              ApplianceSessionAERP._access$4600(this.session);
                              this.session.clearTotalVideoPacketsReceivedSinceLastConfirm();
                           }
                        } else {
                           // A changed value starts a new streak, which counts this beat as its
                           // first.
                           this.unchangedBeats = 1;
                           this.lastVideoCount = ApplianceSessionAERP._access$4200(this.session);
                        }
                     }
                  }
               }

               // Runs on every pass, whatever the heartbeat settings.
               if(idleTime > ApplianceSessionAERP._access$4700()) {
                  Trace.logInfo(decode(""), (new StringBuffer()).append(decode("")).append(idleTime).toString());
                  ApplianceSessionAERP._access$4800(this.session);
               }

               sleep(500L);
               continue;
            }
         } catch (IOException e) {
            Trace.logError(decode(""), (new StringBuffer()).append(decode("")).append(e.getMessage()).toString(), e);
            return;
         } catch (InterruptedException e) {
            // An interrupt during sleep starts the next pass at once, without finishing the 500 ms
            // wait.
            continue;
         }

         return;
      }
   }

   // Decodes an XOR-masked string constant.
   private static String decode(String encoded) {
      // The same position-based XOR scheme with its own keys: index 5 gives 5 % 5 = 0 and key 35.
      char[] chars = encoded.toCharArray();
      int length = chars.length;

      for(int i = 0; i < length; ++i) {
         char c = chars[i];
         int key;
         switch(i % 5) {
         case 0:
            key = 35;
            break;
         case 1:
            key = 60;
            break;
         case 2:
            key = 66;
            break;
         case 3:
            key = 63;
            break;
         default:
            key = 55;
         }

         chars[i] = (char)(c ^ key);
      }

      return new String(chars);
   }
}
