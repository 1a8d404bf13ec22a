/*
 * Thread that starts itself on construction. Once a second it marks the panel's whole bitmap dirty
 * and repaints, for as long as the session runs, the startup counter is below 20 and
 * m_nVideoTemporarilyStopped equals 1000. On exit it clears panel.m_threadStartup.
 */
package com.valtarex.video;

//Referenced classes of package com.valtarex.video:
//            CapturableView, ApplianceSession

public class JPanelAppliance$ThreadProgramStartup extends Thread
{

    public JPanelAppliance$ThreadProgramStartup(CapturableView panel)
    {
    	this.panel = panel;
        
        // panel is assigned before start(), so run never sees it unset.
        start();
    }
    
    public void run()
    {
        int flag = ApplianceSession.flag;
        
        do
        {
            if(!panel.m_applianceSession.isSessionRunning())
                break;
            // Caps the loop at 20 passes: from a counter of 0 it repaints at counts 0 through 19,
            // about 20 seconds.
            if(panel.m_nProgramStartupSecondCnt >= 20 || panel.m_nVideoTemporarilyStopped != 1000)
                break;
            panel.m_nProgramStartupSecondCnt++;
            
            panel.updateDirtyRegion(0, 0, panel.m_nBitmapWidth, panel.m_nBitmapHeight);
            panel.repaint();
            try
            {
                sleep(1000L);
            }
            catch(InterruptedException interruptedexception)
            {
                if(flag != 0)
                    break;
            }
        } while(true);
        
        panel.m_threadStartup = null;
    }
    
    final CapturableView panel;

}
