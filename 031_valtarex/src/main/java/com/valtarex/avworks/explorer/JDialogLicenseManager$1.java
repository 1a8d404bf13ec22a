/*
 * Key listener for the license manager dialog: Escape calls jButtonClose_actionPerformed, the
 * handler JDialogLicenseManager$4 also uses, and all other keys are ignored.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class JDialogLicenseManager$1 extends KeyAdapter 
{
   final JDialogLicenseManager dialog;
   
   JDialogLicenseManager$1(JDialogLicenseManager dialog)
   {
      this.dialog = dialog;
   }

   public void keyPressed(KeyEvent e)
   {
      switch(e.getKeyCode())
      {
      case KeyEvent.VK_ESCAPE:
         dialog.jButtonClose_actionPerformed();
         break;
      }
   }
}
