/*
 * Background redraw loop that calls appliance.drawDvc about every 30 ms. It ends when stopped is
 * set, or after a draw that finds PanelToolbar.controlFlag true.
 */
package com.valtarex.video;

public class JPanelAppliance$ThreadDrawDvc extends Thread
{
  boolean stopped = false;
  private final JPanelAppliance appliance;

public JPanelAppliance$ThreadDrawDvc(JPanelAppliance jpappliance)
  {
    appliance = jpappliance;
    stopped = false;
  }

  public void run()
  {
      while(!stopped)
      {
	      try
	      {
	        sleep(30L);
	      }
	      catch(InterruptedException interruptedexception) { }
	      // Checking again after the sleep means a stop request made during the pause skips the
	      // draw.
	      if(stopped)
	        continue;
	      appliance.drawDvc();
	      if(PanelToolbar.controlFlag)
	        break;
      }
  }
}
