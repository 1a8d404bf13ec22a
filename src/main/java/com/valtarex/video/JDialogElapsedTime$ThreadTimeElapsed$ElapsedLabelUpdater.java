/*
 * Runnable that refreshes a dialog's elapsed-time label from its timer's elapsedSeconds. At zero
 * it shows one resource string; otherwise it records the seconds on the dialog through
 * setDialogTime and formats a second resource pattern with the count. Any exception ends the
 * update silently.
 */
package com.valtarex.video;

import java.text.MessageFormat;

class JDialogElapsedTime$ThreadTimeElapsed$ElapsedLabelUpdater
   implements Runnable
{

   public void run()
   {
      try
      {
         // Zero returns early, so setDialogTime is not called and nothing is formatted.
         if (timer.elapsedSeconds == 0)
         {
            JDialogElapsedTime$ThreadTimeElapsed.getDialog(timer).elapsedLabel
                  .setText(JDialogElapsedTime.resources.getString(zkmToString("")));
            return;
         }
         String num = Integer.toString(timer.elapsedSeconds);
         JDialogElapsedTime.setDialogTime(JDialogElapsedTime$ThreadTimeElapsed.getDialog(timer),
               Integer.valueOf(num).intValue());
         Object params[] = {
            num
         };
         String msgPattern = JDialogElapsedTime.resources.getString(zkmToString(""));
         // Any {0} placeholder in the pattern takes the count as text, for example "42" after 42
         // seconds.
         String msg = MessageFormat.format(msgPattern, params);
         JDialogElapsedTime$ThreadTimeElapsed.getDialog(timer).elapsedLabel.setText(msg);
      }
      catch (Exception e) { }
   }

   private final JDialogElapsedTime$ThreadTimeElapsed timer;

   JDialogElapsedTime$ThreadTimeElapsed$ElapsedLabelUpdater(JDialogElapsedTime$ThreadTimeElapsed timer)
   {
      this.timer = timer;
   }

   // Decodes the XOR-encoded string literals of this class.
   private static String zkmToString(String s)
   {
      char[] cs = s.toCharArray();
      int length = cs.length;
      for (int i = 0; i < length; i++)
      {
         int index = i;
         char c = cs[index];
         int key;
         // The key repeats every five characters by position. Applying the same XOR again restores
         // each character.
         switch (i % 5)
         {
            case 0:
               key = 88;
               break;
            case 1:
               key = 97;
               break;
            case 2:
               key = 31;
               break;
            case 3:
               key = 75;
               break;
            default:
               key = 88;
               break;
         }
         cs[index] = (char) (c ^ key);
      }
      return new String(cs);
   }
}
