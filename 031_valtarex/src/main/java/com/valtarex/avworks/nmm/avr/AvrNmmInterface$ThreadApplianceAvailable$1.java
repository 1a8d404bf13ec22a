/*
 * Closes the dialog held by the owning appliance-available thread object, removes that thread's
 * appliance key from the static pendingAppliances collection of AvrNmmInterface, and then sets the
 * thread's dismissed flag.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AvrNmmInterface$ThreadApplianceAvailable$1
   implements ActionListener
{
   final AvrNmmInterface$ThreadApplianceAvailable available;
   final AvrNmmInterface owner;
   AvrNmmInterface$ThreadApplianceAvailable$1(AvrNmmInterface$ThreadApplianceAvailable threadavailable, AvrNmmInterface ani)
   {
      available=threadavailable;
      owner=ani;
   }
   
   @Override
   public void actionPerformed(ActionEvent actionevent)
   {
      available.dialog.dispose();
      AvrNmmInterface.pendingAppliances.remove(available.applianceKey);
      available.dismissed=true;
   }
}
