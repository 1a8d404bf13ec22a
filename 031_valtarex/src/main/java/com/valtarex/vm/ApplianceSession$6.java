/*
 * Unmaps the local drive mapped to a remote drive. For drives of type 2 it may then eject the CD
 * by the drive's name, when a boolean option (default false) is on.
 */
package com.valtarex.vm;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

final class ApplianceSession$6 implements Runnable {

   final ApplianceSession session;
   private static final String optionKey;
   final short remoteDrive;


   ApplianceSession$6(ApplianceSession session, short remoteDrive) {
      this.session = session;
      this.remoteDrive = remoteDrive;
   }

   public void run() {
      int controlFlag = JFrameVirtualMedia.controlFlag;
      // The lookup result is used without a check, so a mapping must exist for remoteDrive when
      // this runs.
      LocalDrive drive = ApplianceSession.getDriveMappings(this.session).getRemoteDriveToLocalDriveMapping(this.remoteDrive);

      // The unmap happens before the type and controlFlag checks, so it takes place on every path.
      this.session.unmapDrive(drive.getDriveNumber());
      int type = drive.getType();
      if(controlFlag == 0) {
         if(type != 2) {
            return;
         }

         // type is reused as a 0/1 flag for the eject option.
         type = OptionsFile.getBoolean(optionKey, false) ? 1 : 0;
      }

      if(controlFlag != 0 || type == 0) {
         return;
      }

      try {
         ApplianceSession.getCdDrives(this.session).ejectCd(drive.getName());
      } catch (ExceptionRequestFailed e) {
         ;
      }
   }

   static {
      char[] chars = "".toCharArray();
      int length = chars.length;

      for(int index = 0; length > index; ++index) {
         chars[index] ^= "O\u0014D\u001bg".charAt(index % 5);
      }

      optionKey = (new String(chars)).intern();
   }
}
