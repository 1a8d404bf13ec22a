/*
 * Ends the toolbar's session after optional guard steps. Unless PanelToolbar.skipGuards is set, a
 * locked session without an active reserve mode first asks the user to confirm in a yes/no dialog
 * over the parent frame. Event code 1 is then logged on the session. With skipGuards set, no
 * prompt is shown and no event is logged. Trace records one message before the checks and one just
 * before terminateSession.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class PanelToolbarNormal$4
         implements ActionListener
{
   private final PanelToolbarNormal toolbar;

   PanelToolbarNormal$4(PanelToolbarNormal localpaneltoolbarnormal)
   {
      toolbar = localpaneltoolbarnormal;
   }


   @Override
public void actionPerformed(ActionEvent e)
   {
      boolean skip = PanelToolbar.skipGuards ;
      Trace.logInfo(
               zkmToString(""),
               zkmToString(""));

      // The locked state is read on every path, but only the guarded branch uses it.
      boolean locked = toolbar.session.isLockedMode();
      if (!skip)
      {
         // In locked mode without an active reserve mode, ask for confirmation first
         if (locked && !toolbar.session.isReserveModeActive())
         {
            // The message text and the dialog title both come from resourceStrings, using keys
            // built at run time by zkmToString.
            String message =
               PanelToolbarNormal.resourceStrings.
               getString(zkmToString(""));
            int ans =
               JOptionPane.showConfirmDialog(toolbar.parentFrame,
                        message,
                        PanelToolbarNormal.resourceStrings.getString(zkmToString("")),
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE);
            // Any answer other than YES_OPTION, including NO_OPTION or closing the dialog, returns
            // with the session still open and no event logged.
            if (ans != JOptionPane.YES_OPTION)
            {
               return;
            }
         }
         // This is reached when guards apply and the session is unlocked, its reserve mode is
         // active, or the user chose yes.
         toolbar.session.logEventSession(1);
      }
      Trace.logInfo(
               zkmToString(""),
               zkmToString(""));
      // Runs on every path that was not cancelled at the confirmation step.
      toolbar.session.terminateSession();
   }

   /**
    * Decodes each character by XOR with the key zkmGetChar returns for its index.
    */
   private static String zkmToString(String zkmEncoded)
   {
      char[] zkmEncodedChars = zkmEncoded.toCharArray();
      int zkmEncodedCharslen = zkmEncodedChars.length;
      for (int zkmi = 0; zkmi < zkmEncodedCharslen; zkmi += 1)
      {
         zkmEncodedChars[zkmi] = ((char)(zkmEncodedChars[zkmi] ^ zkmGetChar(zkmi)));
      }
      return new java.lang.String(zkmEncodedChars);
   }

   private static char zkmGetChar(int zkmi)
   {
      switch (zkmi % 5)
      {
      case 0: return 65;
      case 1: return 80;
      case 2: return 80;
      case 3: return 42;
      default: return 82;
      }
   }
}
