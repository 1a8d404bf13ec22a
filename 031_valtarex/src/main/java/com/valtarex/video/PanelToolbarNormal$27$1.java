/*
 * Runs on its own thread and asks the owning panel's session to unmap any smart card.
 */
package com.valtarex.video;

final class PanelToolbarNormal$27$1 implements Runnable
{
    final PanelToolbarNormal$27 owner;
    
    PanelToolbarNormal$27$1(PanelToolbarNormal$27 panel)
    {
        owner = panel;
    }

    public void run()
    {
        owner.panel.session.unmapAnySmartCard();
    }
    
}
