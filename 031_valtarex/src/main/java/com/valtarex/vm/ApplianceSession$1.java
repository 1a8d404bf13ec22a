/*
 * Waits for the session's frame to appear and then sets its lock state to the value given at
 * construction. The poll budget is ten times an integer option (default 10), with one poll every
 * 100 ms, so the default allows 100 polls, about 10 seconds. The controlFlag value from
 * JFrameVirtualMedia is copied once at the start, so no later check sees it change during the run.
 */
package com.valtarex.vm;

import java.awt.Frame;

final class ApplianceSession$1 implements Runnable {

   final ApplianceSession session;
   private static final String optionKey;
   final boolean lockState;


   ApplianceSession$1(ApplianceSession session, boolean lockState) {
      this.session = session;
      this.lockState = lockState;
   }

   public void run() {
      int controlFlag = JFrameVirtualMedia.controlFlag;
      Frame frame = null;
      int attempts = 10 * OptionsFile.getInteger(optionKey, 10);

      apply: {
         poll: {
            // wait for the frame to appear, polling every 100 ms
            while(attempts-- > 0) {
               try {
                  // A null result means the frame does not exist yet, so the loop sleeps and tries
                  // again until the attempts run out.
                  frame = ApplianceSession.getFrame(this.session);
                  if(controlFlag != 0) {
                     break poll;
                  }

                  if(frame != null) {
                     break;
                  }

                  Thread.sleep(100L);
               } catch (InterruptedException e) {
                  // An interruption uses up an attempt without sleeping, and polling goes on
                  // unless controlFlag is set.
                  if(controlFlag != 0) {
                     break;
                  }
               }
            }

            // The frame is fetched again after the loop, so the value used below is the session's
            // current frame rather than the last one polled.
            frame = ApplianceSession.getFrame(this.session);
         }

         if(controlFlag != 0) {
            break apply;
         }

         if(frame == null) {
            return;
         }

         frame = ApplianceSession.getFrame(this.session);
      }

      ((abstractJFrameVM)frame).setLockState(this.lockState);
   }

   static {
      char[] chars = "".toCharArray();
      int length = chars.length;

      for(int index = 0; length > index; ++index) {
         chars[index] ^= "y)hF!".charAt(index % 5);
      }

      optionKey = (new String(chars)).intern();
   }
}
