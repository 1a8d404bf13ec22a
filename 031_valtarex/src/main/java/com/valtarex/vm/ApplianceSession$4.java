/*
 * Acts on the result of an operation for one remote drive. Depending on the operation code it may
 * unmap the local drive currently mapped to that remote drive, and it picks a text from
 * ApplianceSession.messages. A non-empty text is then shown on the session frame through
 * Message.show. Codes -1 and 2 choose their text by whether a mapping exists, codes 4, 5 and 8 use
 * one fixed text each, code 6 only unmaps, and other codes do nothing.
 */
package com.valtarex.vm;

import com.valtarex.lib.gui.dialogs.Message;

import java.text.MessageFormat;

final class ApplianceSession$4 implements Runnable {

   final ApplianceSession session;
   /**
    * Seven resource keys, indexed directly by the switch below. The static block decodes each one
    * with the same XOR pattern.
    */
   private static final String[] messageKeys = new String[]{"".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern()};
   final int operation;
   final short remoteDrive;


   ApplianceSession$4(ApplianceSession session, int operation, short remoteDrive) {
      this.session = session;
      this.operation = operation;
      this.remoteDrive = remoteDrive;
   }

   public void run() {
      int controlFlag = JFrameVirtualMedia.controlFlag;
      String message = "";
      // Copied to a local because the same variable is reused below to hold the message length.
      int operation = this.operation;

      // With controlFlag set, the switch is skipped and message stays empty, so the test at the
      // end sees the raw operation code instead of a length.
      if(controlFlag == 0) {
         LocalDrive drive;
         switch(operation) {
         case -1:
            // With no mapping, the text comes from key 1. With a mapping, the drive is unmapped
            // first and its name fills placeholder {0} of the key 2 pattern through MessageFormat.
            drive = ApplianceSession.getDriveMappings(this.session).getRemoteDriveToLocalDriveMapping(this.remoteDrive);
            if(drive == null) {
               message = ApplianceSession.messages.getString(messageKeys[1]);
               break;
            }

            this.session.unmapDrive(drive.getDriveNumber());
            message = MessageFormat.format(ApplianceSession.messages.getString(messageKeys[2]), new Object[]{drive.getName()});
            break;
         case 2:
            // Same pattern as code -1, but it uses keys 4 and 5.
            drive = ApplianceSession.getDriveMappings(this.session).getRemoteDriveToLocalDriveMapping(this.remoteDrive);
            if(drive == null) {
               message = ApplianceSession.messages.getString(messageKeys[4]);
               break;
            }

            this.session.unmapDrive(drive.getDriveNumber());
            message = MessageFormat.format(ApplianceSession.messages.getString(messageKeys[5]), new Object[]{drive.getName()});
            break;
         case 4:
            // The text is chosen before the lookup, so the same message is shown whether or not a
            // drive was mapped.
            message = ApplianceSession.messages.getString(messageKeys[0]);
            drive = ApplianceSession.getDriveMappings(this.session).getRemoteDriveToLocalDriveMapping(this.remoteDrive);
            if(drive != null) {
               this.session.unmapDrive(drive.getDriveNumber());
            }
            break;
         case 5:
            drive = ApplianceSession.getDriveMappings(this.session).getRemoteDriveToLocalDriveMapping(this.remoteDrive);
            if(drive != null) {
               this.session.unmapDrive(drive.getDriveNumber());
            }

            // Unlike code 4, the unmap comes before the text is fetched, but the outcome is the
            // same fixed message either way.
            message = ApplianceSession.messages.getString(messageKeys[3]);
            break;
         case 6:
            // Only unmaps, so message stays empty, its length is 0 and no dialog appears.
            drive = ApplianceSession.getDriveMappings(this.session).getRemoteDriveToLocalDriveMapping(this.remoteDrive);
            if(drive != null) {
               this.session.unmapDrive(drive.getDriveNumber());
            }
            break;
         case 8:
            message = ApplianceSession.messages.getString(messageKeys[6]);
            drive = ApplianceSession.getDriveMappings(this.session).getRemoteDriveToLocalDriveMapping(this.remoteDrive);
            if(drive != null) {
               this.session.unmapDrive(drive.getDriveNumber());
            }
            break;
         // These codes leave message empty, so nothing is unmapped or shown.
         case 1:
         case 3:
         case 7:
         default:
            break;
         }

         // from here on the variable holds the message length
         operation = message.length();
      }

      // Example: code 6 gives length 0 and skips the dialog, while any non-empty text gives a
      // positive length and is shown.
      if(operation > 0) {
         Message.show(ApplianceSession.getFrame(this.session), message);
      }
   }

   static {
      // Each of the seven keys is XORed character by character with the repeating five-character
      // pattern and then interned. The keys are decoded independently, so their order has no
      // effect.
      char[] chars = messageKeys[0].toCharArray();
      int length = chars.length;

      for(int index = 0; length > index; ++index) {
         chars[index] ^= "<wMP\t".charAt(index % 5);
      }

      messageKeys[0] = (new String(chars)).intern();
      chars = messageKeys[1].toCharArray();
      length = chars.length;

      for(int index = 0; length > index; ++index) {
         chars[index] ^= "<wMP\t".charAt(index % 5);
      }

      messageKeys[1] = (new String(chars)).intern();
      chars = messageKeys[2].toCharArray();
      length = chars.length;

      for(int index = 0; length > index; ++index) {
         chars[index] ^= "<wMP\t".charAt(index % 5);
      }

      messageKeys[2] = (new String(chars)).intern();
      chars = messageKeys[3].toCharArray();
      length = chars.length;

      for(int index = 0; length > index; ++index) {
         chars[index] ^= "<wMP\t".charAt(index % 5);
      }

      messageKeys[3] = (new String(chars)).intern();
      chars = messageKeys[4].toCharArray();
      length = chars.length;

      for(int index = 0; length > index; ++index) {
         chars[index] ^= "<wMP\t".charAt(index % 5);
      }

      messageKeys[4] = (new String(chars)).intern();
      chars = messageKeys[5].toCharArray();
      length = chars.length;

      for(int index = 0; length > index; ++index) {
         chars[index] ^= "<wMP\t".charAt(index % 5);
      }

      messageKeys[5] = (new String(chars)).intern();
      chars = messageKeys[6].toCharArray();
      length = chars.length;

      for(int index = 0; length > index; ++index) {
         chars[index] ^= "<wMP\t".charAt(index % 5);
      }

      messageKeys[6] = (new String(chars)).intern();
   }
}
