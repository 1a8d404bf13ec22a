/*
 * Gives keyboard focus back to the appliance panel, reached through _access$000, whenever the
 * component it is attached to is clicked.
 */
package com.valtarex.video;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ApplianceSessionAERP$1 extends MouseAdapter
{
  final ApplianceSessionAERP session;
  
  ApplianceSessionAERP$1(ApplianceSessionAERP session)
  {
    this.session = session;
  }
  
  @Override
  public void mouseClicked(MouseEvent e)
  {
    ApplianceSessionAERP._access$000(this.session).getPanelAppliance().requestFocusInWindow();
  }
}
