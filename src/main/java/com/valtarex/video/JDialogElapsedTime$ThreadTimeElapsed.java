/*
 * Counts elapsed seconds on a ThreadContinuous. Each performTask run queues a
 * JDialogElapsedTime$ThreadTimeElapsed$ElapsedLabelUpdater, built with this timer, on the Swing
 * event thread, and then increments elapsedSeconds. The constructor's dialog is reachable through
 * the static getDialog.
 */
package com.valtarex.video;

import com.valtarex.lib.util.ThreadContinuous;

import javax.swing.SwingUtilities;

class JDialogElapsedTime$ThreadTimeElapsed extends ThreadContinuous
{

   protected void performTask()
   {
      // invokeLater only queues the update, so the label work runs later on the event thread while
      // this method goes on to the increment.
      SwingUtilities.invokeLater(new JDialogElapsedTime$ThreadTimeElapsed$ElapsedLabelUpdater(this));
      elapsedSeconds++;
   }

   int elapsedSeconds = 0;
   private final JDialogElapsedTime dialog;

   JDialogElapsedTime$ThreadTimeElapsed(JDialogElapsedTime dialog)
   {
      super(zkmToString(""), 1000L); // One second count.
      this.dialog = dialog;
      elapsedSeconds = 0;
   }

   /** Returns the dialog this timer updates. */
   static JDialogElapsedTime getDialog(JDialogElapsedTime$ThreadTimeElapsed timer)
   {
      return timer.dialog;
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
         // The key repeats every five characters; for example index 7 gives 7 % 5 = 2, so key 8.
         switch (i % 5)
         {
            case 0:
               key = 72;
               break;
            case 1:
               key = 7;
               break;
            case 2:
               key = 8;
               break;
            case 3:
               key = 66;
               break;
            default:
               key = 122;
               break;
         }
         // XOR with the same key twice restores the character, so this routine works in both
         // directions.
         cs[index] = (char) (c ^ key);
      }
      return new String(cs);
   }
}
