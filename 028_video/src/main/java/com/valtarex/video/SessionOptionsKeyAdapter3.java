/*
 * Forwards every typed-key event to the session options dialog's handleKeyTyped. Pressed and
 * released events are left to KeyAdapter's empty defaults.
 */
package com.valtarex.video;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SessionOptionsKeyAdapter3 extends KeyAdapter
{
   SessionOptionsKeyAdapter3(JDialogSessionOptionsSanMarco dialog)
   {
      owner = dialog;
   }

   @Override
   public void keyTyped(KeyEvent e)
   {
      owner.handleKeyTyped(e);
   }

   final JDialogSessionOptionsSanMarco owner;
}
