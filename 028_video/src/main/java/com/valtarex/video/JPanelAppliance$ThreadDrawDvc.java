/*
 * Thread that calls drawDvc on a CapturableView about every 30 ms until stopRequested is set.
 */
package com.valtarex.video;

//Referenced classes of package com.valtarex.video:
//            CapturableView, ApplianceSession

public class JPanelAppliance$ThreadDrawDvc extends Thread
{

    public JPanelAppliance$ThreadDrawDvc(CapturableView panel)
    {
    	this.panel = panel;
        
        stopRequested = false;
    }
    
    public void run()
    {
    	
        // The flag is read once; when it is not 0, the loop draws once and ends. The stop flag is
        // checked after each sleep, so a stop during the pause skips the next draw.
        int flag = ApplianceSession.flag;
    	
        while(!stopRequested) 
        {
            try
            {
                Thread.sleep(30L);
            }
            catch(InterruptedException interruptedexception) { }
            if(stopRequested)
            	break;
            panel.drawDvc();
            
            if(flag != 0)
            	break;
        }
    }
    
    final CapturableView panel;
    boolean stopRequested = false;

}
