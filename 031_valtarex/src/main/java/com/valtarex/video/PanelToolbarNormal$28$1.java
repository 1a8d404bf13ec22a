/*
 * Runs on its own thread. With PanelToolbar.flag zero, it tries mapLocalSmartCard for the owner's
 * cardId, narrowed to short, and stops on success.
 */
package com.valtarex.video;

final class PanelToolbarNormal$28$1 implements Runnable
{
    final PanelToolbarNormal$28 owner;
    
    PanelToolbarNormal$28$1(PanelToolbarNormal$28 p1)
    {
        owner = p1;
    }

    public void run()
    {
    	PanelToolbarNormal p = owner.panel;
    	
        if(PanelToolbar.flag == 0)
        {
        	boolean result = p.session.mapLocalSmartCard(owner.cardId.shortValue());
            if(result)
            	return;
            
            // A false result marks the _access$2000 component selected. This path and a non-zero
            // flag both end in _access$2100.
            PanelToolbarNormal._access$2000(owner.panel).setSelected(true);
            p = owner.panel;
        }
        
        PanelToolbarNormal._access$2100(p);
        return;
    }
}
